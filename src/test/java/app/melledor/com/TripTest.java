/*
 * Runs MainActivity through a ride in Robolectric, from login to payment and rating. The helpers
 * build on each other: logIn signs up a member, open also places the device at this test's pickup
 * point and starts the screen, order also picks a destination and a price and places the order,
 * and endedTrip also drives the trip to its end. The tests then hand pushes made by the Backend
 * object (accept, setOut, startTrip, endTrip, driverCancel, and others) to Host.push. They check
 * the screen, the "car" preferences, and the backend's rows read through Peek. The fields backend,
 * screen, main, memberId and orderId are filled in by the helpers, then read by the tests and by
 * the @After hook.
 */
package app.melledor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.melledor.com.Members.car;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.melledor.com.Activity.MapAddrActivity;
import backend.Backend;
import backend.Peek;
import start.Host;

/** The trip after an order, moved on by the backend stand-in's pushes (issue #7). */
@RunWith(RobolectricTestRunner.class)
public class TripTest {
    /**
     * The destination that order picks on MapAddrActivity.
     */
    static final double E_LAT = 39.9310, E_LNG = 116.4270;
    /** Each test starts a little apart, so no driver left at an earlier pickup point is already at this one. */
    static int tests;
    /**
     * JUnit makes a new instance for each test, so these initializers run once per test. S_LAT
     * reads tests before S_LNG's tests++ bumps it, so both coordinates use the same count. For
     * example, the third instance (tests = 2) gets 39.9027, 116.3895.
     */
    final double S_LAT = 39.9087 - 0.003 * tests, S_LNG = 116.3975 - 0.004 * tests++;
    /**
     * What the geocoder answers for the pickup point; open waits until the start field shows part
     * of it.
     */
    static final String S_ADDR = "北京市东城区东长安街1号";
    Backend backend;
    /**
     * Replaced by order and by restarts, so later pause/stop calls reach the MainActivity
     * currently on screen.
     */
    ActivityController<MainActivity> screen;
    MainActivity main;
    String memberId, orderId;

    /**
     * Runs after every test, failed ones too, so a driver held by this test's order is released.
     */
    @After
    public void freeTheDriver() {
        try {
            // Tests that only call open never set orderId, so there is nothing to cancel.
            if (orderId != null) backend.driverCancel(orderId);
        } catch (IllegalStateException over) {
            // the trip ended, or it never had a driver
        }
    }

    // ---- one test per job

    @Test
    public void driverAcceptsShowsTheCardAndTheCameraGoesToThePickup() throws Exception {
        // An immediate 快车 order, not booked and not shared.
        order(false, false);
        Host.push(backend.accept(orderId));
        // The driver card's fields must match what the backend stored for the driver who accepted.
        assertEquals(Peek.order(backend, orderId, "d_name"), text(main, R.id.com_dri_a_id_name));
        assertEquals(Peek.order(backend, orderId, "d_car_type"), text(main, R.id.com_dri_c_id_type));
        assertEquals(Peek.order(backend, orderId, "d_car_num"), text(main, R.id.com_dri_b_id_car_num));
        // The colour is shown with a trailing asterisk, and the count of trips with 单 after it.
        assertEquals(Peek.order(backend, orderId, "d_car_color") + "*", text(main, R.id.com_dri_c_id_color));
        assertEquals(Peek.order(backend, orderId, "d_star"), text(main, R.id.com_dri_a_id_star));
        assertEquals(Peek.order(backend, orderId, "d_do_times") + "单", text(main, R.id.com_dri_a_id_times));
        assertTrue(text(main, R.id.distance_tv_id).endsWith("已接单，请在上车点等候"));
        LatLng camera = map(main).getCameraPosition().target;
        // The camera must sit on the order's pickup point: s_x is compared as latitude and s_y as
        // longitude, to 1e-9.
        assertEquals(Double.parseDouble(Peek.order(backend, orderId, "s_x")), camera.latitude, 1e-9);
        assertEquals(Double.parseDouble(Peek.order(backend, orderId, "s_y")), camera.longitude, 1e-9);
    }

    @Test
    public void driverOnTheWayIsPolledAndTheCarMovesTowardThePickup() throws Exception {
        order(false, false);
        Host.push(backend.accept(orderId));
        Host.push(backend.setOut(orderId));
        // setOut moves the stored step to "3".
        assertEquals("3", car().getString("m_second_step", ""));
        // Waits for the distance-and-time line, which may end in minutes or in hours.
        assertTrue(Host.idleUntil(() -> text(main, R.id.distance_tv_id).matches("距您[0-9.]+公里，需[0-9.]+(分钟|小时)")));
        // from is the driver's position stored from the push, to is the pickup point, and the
        // camera and a car marker must end strictly between them.
        LatLng from = new LatLng(Double.parseDouble(car().getString("m_push_d_s_x", "")), Double.parseDouble(car().getString("m_push_d_s_y", "")));
        LatLng to = new LatLng(S_LAT, S_LNG);
        // the first position polled frames the leg from where the car was to where it is now
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Host.idleUntil(() -> between(map(main).getCameraPosition().target, from, to)));
        // The marker only moves as positions are polled, so the clock is moved on up to 15
        // seconds.
        assertTrue(within(15, () -> map(main).getMapScreenMarkers().stream().anyMatch(m -> between(m.getPosition(), from, to))));
    }

    @Test
    public void tripStartedShowsTheDistanceLeftGettingShorter() throws Exception {
        order(false, false);
        Host.push(backend.accept(orderId));
        Host.push(backend.setOut(orderId));
        Host.push(backend.startTrip(orderId));
        // startTrip moves the stored step to "4".
        assertEquals("4", car().getString("m_second_step", ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Host.idleUntil(() -> text(main, R.id.processing_tv_id).matches("距目的地剩余[0-9.]+公里")));
        // The distance left is read as a number, so a later reading can be compared with it.
        double first = km(text(main, R.id.processing_tv_id));
        // the driver's position is still polled during the trip, so the distance left shrinks
        assertTrue(within(30, () -> km(text(main, R.id.processing_tv_id)) < first));
    }

    @Test
    public void sharedRideIsConfirmedByThePassengerThenRated() throws Exception {
        // A shared ride: order taps the third button of one_rg and takes its price from four_rg.
        order(false, true);
        Host.push(backend.accept(orderId));
        // Here the step reaches "3" on acceptance alone, without a setOut push.
        assertEquals("3", car().getString("m_second_step", ""));
        Host.push(backend.startTrip(orderId));
        // Once the trip starts, the change-destination button becomes the boarding confirmation,
        // and the same button is tapped twice.
        assertEquals("确认上车", text(main, R.id.change_addr_id));
        main.findViewById(R.id.change_addr_id).performClick();
        assertTrue(Host.idleUntil(() -> text(main, R.id.change_addr_id).equals("确认到达")));
        assertTrue(ShadowToast.showedToast("确认上车成功"));
        // The first tap records the pickup in the backend and relabels the button to confirm
        // arrival.
        assertEquals("1", Peek.order(backend, orderId, "is_pic_up"));
        main.findViewById(R.id.change_addr_id).performClick();
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(ShadowToast.showedToast("确认到达成功"));
        // The second tap closes the order on the backend (op_flag 5) and opens the rating dialog.
        assertEquals("5", Peek.order(backend, orderId, "op_flag"));
        Dialog rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.star4id).performClick();
        rating.findViewById(R.id.m_do_btn_id).performClick();
        assertTrue(Host.idleUntil(() -> !rating.isShowing()));
        // Picking the fourth star stores 4 as the driver's rating.
        assertEquals("4", Peek.order(backend, orderId, "com_to_dri_star"));
    }

    @Test
    public void tripEndedIsPaidFromTheBalanceAndTheDriverRated() throws Exception {
        // The member's balance is credited with 100 before the trip.
        endedTrip(100);
        assertEquals("5", car().getString("m_second_step", ""));
        // The fare shown is the sum of the final price and the surcharge, as a float with 元
        // appended to its string.
        float price = Float.parseFloat(Peek.order(backend, orderId, "true_all_price")) + Float.parseFloat(Peek.order(backend, orderId, "add_price"));
        assertEquals(price + "元", text(main, R.id.pay_price_id));
        // The balance option shows the credited 100.
        assertEquals("余额(100元)", text(main, R.id.cash_dsc_id));
        main.findViewById(R.id.pay_do_btn_id).performClick();
        assertTrue(Host.idleUntil(() -> "6".equals(car().getString("m_second_step", ""))));
        // Paying by balance takes exactly the fare off the member's points, to 0.001.
        assertEquals(100 - price, Float.parseFloat(Peek.member(backend, memberId, "points")), 0.001);
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        rating.findViewById(R.id.star3id).performClick();
        ((EditText) rating.findViewById(R.id.commentid)).setText("车很干净");
        rating.findViewById(R.id.m_do_btn_id).performClick();
        assertTrue(Host.idleUntil(() -> !rating.isShowing()));
        // The dialog's empty-state text changes once the comment is accepted.
        assertEquals("评论成功", ((TextView) rating.findViewById(R.id.m_empty_tv_id)).getText().toString());
        assertEquals("3", Peek.order(backend, orderId, "com_to_dri_star"));
        assertEquals("车很干净", Peek.order(backend, orderId, "com_to_dri_content"));
    }

    @Test
    public void destinationChangedDuringTheTrip() throws Exception {
        order(false, false);
        Host.push(backend.accept(orderId));
        Host.push(backend.setOut(orderId));
        Host.push(backend.startTrip(orderId));
        main.findViewById(R.id.change_addr_id).performClick();
        // Pause and stop, as happens when MapAddrActivity covers the screen.
        screen.pause().stop();
        // back is the MainActivity that MapAddrActivity's confirm starts.
        MainActivity back = pick(shadowOf(main).getNextStartedActivity(), 39.9330, 116.4470, "北京市朝阳区工体北路4号").get();
        assertTrue(Host.idleUntil(() -> Peek.order(backend, orderId, "e_name").equals("北京市朝阳区工体北路4号")));
        // The new latitude is stored as the string of 39.9330, that is "39.933".
        assertEquals("39.933", Peek.order(backend, orderId, "e_x"));
        assertTrue(Host.idleUntil(() -> text(back, R.id.change_addr_id).equals("更改目的地")));
        // The "?" default tells an absent key from the flag cleared to "".
        assertEquals("", car().getString("m_isChangeAddr", "?"));
    }

    @Test
    public void driverCancelResetsTheOrder() throws Exception {
        // Driver cancels after accepting.
        order(false, false);
        Host.push(backend.accept(orderId));
        Host.push(backend.driverCancel(orderId));
        assertTrue(ShadowToast.showedToast("司机已取消订单，请重新叫车"));
        // Both the step and the trace status go back to "0".
        assertEquals("0", car().getString("m_second_step", ""));
        assertEquals("0", car().getString("m_trace_status", ""));
        assertEquals(View.GONE, main.findViewById(R.id.driverId).getVisibility());
        // The driver card is hidden and the order-entry layout shown again, ready for a new call.
        assertEquals(View.VISIBLE, main.findViewById(R.id.content_leader_layout).getVisibility());
    }

    @Test
    public void loginElsewhereLogsOutAndRestartsLoggedOut() throws Exception {
        // Only open is called, so there is no order.
        open();
        // Drops what setup started, so the only started activity left to read is the restart.
        shadowOf(main).clearNextStartedActivities();
        Host.push(backend.loginElsewhere(memberId));
        assertTrue(Host.idleUntil(() -> ShadowToast.showedToast("您已成功退出")));
        // Both the login flag and the member id are reset to "0" locally, and the backend marks
        // the member logged out.
        assertEquals("0", car().getString("m_isLogin", ""));
        assertEquals("0", car().getString("m_memberid", ""));
        assertEquals("0", Peek.member(backend, memberId, "logged_in"));
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A second started activity would mean the restart was requested twice.
        assertNull("started once", shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void examinePushSendsTheLocationAndInitPushShowsItsTitle() throws Exception {
        open();
        // The location request makes the app send its current location, which the backend stores
        // as last_lat and last_lng.
        Host.push(backend.askLocation(memberId));
        assertTrue(Host.idleUntil(() -> Peek.member(backend, memberId, "last_lat").equals(car().getString("t_currentLatStr", "?"))));
        assertEquals(car().getString("t_currentLngStr", ""), Peek.member(backend, memberId, "last_lng"));
        // A push of type init_push_suc shows its title as a toast.
        Host.push(Peek.push("推送服务已连接", "init_push_suc"));
        assertEquals("推送服务已连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookedOrderAcceptedCountsDownWithAReminder() throws Exception {
        // A booked order, placed for about 150 seconds ahead.
        order(true, false);
        Host.push(backend.accept(orderId));
        assertEquals(Peek.order(backend, orderId, "d_name"), text(main, R.id.com_dri_a_id_name));
        // The cancel button is hidden for a booked order.
        assertEquals(View.GONE, main.findViewById(R.id.dis_cancel_tv_id).getVisibility());
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.order_relative_id).getVisibility() == View.VISIBLE));
        // One pending booked order is counted.
        assertEquals("1", text(main, R.id.order_num_id));
        String reminder = "您的预约订单即将开始，请准备";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The timer reads hours, minutes and seconds left.
        Matcher left = Pattern.compile("(\\d+)小时(\\d+)分(\\d+)秒").matcher(text(main, R.id.order_timer_id));
        assertTrue(left.matches());
        int seconds = Integer.parseInt(left.group(1)) * 3600 + Integer.parseInt(left.group(2)) * 60 + Integer.parseInt(left.group(3));
        // The booked time is written to the minute, so less than 150 seconds remain. More than 60
        // must remain for the countdown to run.
        assertTrue(seconds > 60 && seconds <= 150);
        // Moves one second per tick until 6 seconds are left. For example, 120 seconds gives 114
        // steps.
        for (int tick = seconds; tick > 6; tick--) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0小时0分6秒", text(main, R.id.order_timer_id));
        assertFalse(ShadowToast.showedToast(reminder));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The reminder appears on the tick after the timer reads 6 seconds.
        assertTrue(ShadowToast.showedToast(reminder));
    }

    @Test
    public void restartMidTripShowsThePendingOrderAndResumesIt() throws Exception {
        order(false, false);
        Host.push(backend.accept(orderId));
        Host.push(backend.setOut(orderId));
        Host.push(backend.startTrip(orderId));
        // Destroys the screen mid-trip and builds a fresh MainActivity with no intent, as a
        // restart would.
        screen.pause().stop().destroy();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.order_notify_relative_id).getVisibility());
        // The fresh screen finds the unfinished order and counts it.
        assertEquals("1", text(again, R.id.order_not_num_id));
        again.findViewById(R.id.order_not_open_id).performClick();
        // Opening it resumes the polling, so the distance left shows within 3 seconds.
        assertTrue(within(3, () -> text(again, R.id.processing_tv_id).matches("距目的地剩余[0-9.]+公里")));
    }

    // ---- the pay choices by balance

    @Test
    public void payChoicesByBalance() throws Exception {
        // A zero balance, so the balance payment is refused locally.
        endedTrip(0);
        // the balance does not cover the fare: refused on the phone
        main.findViewById(R.id.pay_do_btn_id).performClick();
        assertTrue(ShadowToast.showedToast("当前余额不足，支付失败"));
        // After each failed attempt the pay button stays visible, so another method can be tried.
        assertEquals(View.VISIBLE, main.findViewById(R.id.pay_do_btn_id).getVisibility());
        // Alipay answers unpaid
        main.findViewById(R.id.AliPay_id).performClick();
        main.findViewById(R.id.pay_do_btn_id).performClick();
        assertTrue(Host.idleUntil(() -> ShadowToast.showedToast("取消支付")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.pay_do_btn_id).getVisibility());
        // WeChat Pay gets its prepay order, then fails without WeChat
        main.findViewById(R.id.WxPay_id).performClick();
        main.findViewById(R.id.pay_do_btn_id).performClick();
        assertTrue(Host.idleUntil(() -> ShadowToast.showedToast("支付失败")));
        // None of the failed attempts marked the order paid.
        assertEquals("0", Peek.order(backend, orderId, "is_payed"));
        // Alipay paid: recorded by payByOnline, then the rating
        Field status = Class.forName("com.alipay.sdk.app.PayTask").getDeclaredField("resultStatus");
        status.setAccessible(true);
        Object was = status.get(null);
        try {
            status.set(null, "9000");
            main.findViewById(R.id.AliPay_id).performClick();
            main.findViewById(R.id.pay_do_btn_id).performClick();
            assertTrue(Host.idleUntil(() -> ShadowToast.showedToast("支付成功")));
        } finally {
            // Restores the static field, so later tests see the value it had before.
            status.set(null, was);
        }
        assertEquals("1", Peek.order(backend, orderId, "is_payed"));
        // The order records that it is paid and the pay type "1" for this payment.
        assertEquals("1", Peek.order(backend, orderId, "pay_type"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theFareIsChargedInYuanAndFenAndAPayRequestLostToTheNetworkCanBeTriedAgain() throws Exception {
        endedTrip(100);
        // Destroys the screen so that the fare overwritten next is what the rebuilt screen reads.
        screen.pause().stop().destroy();
        // the fare and the surcharge stored from the end-of-trip push: 10.1 + 1.1
        car().edit().putString("m_push_true_all_price", "10.1").putString("m_push_add_price", "1.1").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reopens the pending order, which goes to payment.
        main.findViewById(R.id.order_not_open_id).performClick();
        View pay = main.findViewById(R.id.pay_do_btn_id);
        main.findViewById(R.id.WxPay_id).performClick();
        // With the network refused, the prepay request fails and the toast must show code 1014.
        Rider.offline(pay, "1014");
        assertEquals(View.VISIBLE, pay.getVisibility());
        pay.performClick();
        assertTrue(Host.idleUntil(() -> ShadowToast.showedToast("支付失败")));
        // The amount the backend recorded is the sum to two decimals, 10.1 + 1.1 = 11.20.
        assertEquals("11.20", Peek.payment(backend, orderId, "amount"));
        main.findViewById(R.id.pointsPay_id).performClick();
        // The balance payment also fails offline, this time with code 1001.
        Rider.offline(pay, "1001");
        assertEquals(View.VISIBLE, pay.getVisibility());
        pay.performClick();
        // Retried online, the balance payment goes through, and the step moves to "6".
        assertTrue(Host.idleUntil(() -> "6".equals(car().getString("m_second_step", ""))));
        // The balance payment records the same two-decimal amount.
        assertEquals("11.20", Peek.payment(backend, orderId, "amount"));
    }

    // ---- getting there

    /** A new member, logged in as LoginActivity leaves it. */
    void logIn() throws Exception {
        // The backend the tests push from and Peek reads from.
        backend = Host.backend();
        memberId = Members.signIn();
    }

    void open() throws Exception {
        logIn();
        // Places the device and the geocoder answer at this test's pickup point before the screen
        // starts.
        Host.locate(S_LAT, S_LNG, S_ADDR, "北京市");
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        // The start field is filled in by reverse-geocoding the device's position.
        assertTrue(Host.idleUntil(() -> text(main, R.id.start_id).contains("东长安街")));
    }

    /** On MapAddrActivity (started by {@code intent}) moves the map to a place and confirms; opens the MainActivity it starts. */
    ActivityController<MainActivity> pick(Intent intent, double lat, double lng, String address) {
        assertEquals(MapAddrActivity.class.getName(), intent.getComponent().getClassName());
        MapAddrActivity picker = Robolectric.buildActivity(MapAddrActivity.class, intent).setup().get();
        // Answers the geocoder for the picked place before the map moves there.
        Host.locate(lat, lng, address, "北京市");
        // Moving the camera is what selects the place on MapAddrActivity.
        map(picker).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 17));
        Host.idle();
        picker.findViewById(R.id.m_do_btn_id).performClick();
        // Puts the device back at the pickup point, so the MainActivity started next locates it
        // there, not at the destination.
        Host.locate(S_LAT, S_LNG, S_ADDR, "北京市");
        return Robolectric.buildActivity(MainActivity.class, shadowOf(picker).getNextStartedActivity()).setup();
    }

    /** Picks the destination, the tab (快车, or 顺风车) and its first price, booked two minutes ahead if asked; places the order. */
    void order(boolean booked, boolean sameCar) throws Exception {
        open();
        // The third button of one_rg is the shared-ride tab.
        if (sameCar) ((RadioGroup) main.findViewById(R.id.one_rg)).getChildAt(2).performClick();
        main.findViewById(R.id.end_id).performClick();
        // Pause and stop, as happens when MapAddrActivity covers the screen.
        screen.pause().stop();
        screen = pick(shadowOf(main).getNextStartedActivity(), E_LAT, E_LNG, "北京市东城区东四十条22号");
        main = screen.get();
        // Shared rides take their prices from four_rg, and 快车 from three_rg.
        RadioGroup prices = main.findViewById(sameCar ? R.id.four_rg : R.id.three_rg);
        assertTrue(Host.idleUntil(() -> prices.getChildCount() > 0));
        prices.getChildAt(0).performClick();
        // The estimate line, starting with 大约, shows once the route and the price are known.
        assertTrue(Host.idleUntil(() -> text(main, R.id.distance_tv_id).startsWith("大约")));
        if (booked) {
            main.findViewById(R.id.is_order_id).performClick();
            // The label is 今天 unless adding 150 seconds crosses midnight. For example, 23:58:30
            // gives 明天0点1分.
            Calendar at = Calendar.getInstance(), today = Calendar.getInstance();
            at.add(Calendar.SECOND, 150);
            // the text the time picker writes
            ((TextView) main.findViewById(R.id.order_time_id)).setText((at.get(Calendar.DATE) == today.get(Calendar.DATE) ? "今天" : "明天")
                    + at.get(Calendar.HOUR_OF_DAY) + "点" + at.get(Calendar.MINUTE) + "分");
        }
        main.findViewById(R.id.dis_do_tv_id).performClick();
        // m_orderid stays "0" until the backend takes the order.
        assertTrue(Host.idleUntil(() -> !car().getString("m_orderid", "0").equals("0")));
        orderId = car().getString("m_orderid", "0");
    }

    /** A 快车 trip to its end, the member's balance credited first. */
    void endedTrip(double balance) throws Exception {
        order(false, false);
        // Credits the balance before any push, so the payment screen shows it.
        backend.credit(memberId, balance, 0);
        // The four pushes in the order a trip goes through them, each handled before the next.
        Host.push(backend.accept(orderId));
        Host.push(backend.setOut(orderId));
        Host.push(backend.startTrip(orderId));
        Host.push(backend.endTrip(orderId));
    }

    // ---- reading the screen

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static AMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.map)).getMap();
    }

    static double km(String distanceLeft) {
        // Keeps only digits and dots. For example, 距目的地剩余3.2公里 gives 3.2.
        return Double.parseDouble(distanceLeft.replaceAll("[^0-9.]", ""));
    }

    /** Strictly inside the box of the two points. */
    static boolean between(LatLng p, LatLng a, LatLng b) {
        // The 1e-7 margins keep a point equal to either end out of the box, for example a car
        // still at its starting position. A null point (no camera target yet) never counts.
        return p != null && p.latitude > Math.min(a.latitude, b.latitude) + 1e-7 && p.latitude < Math.max(a.latitude, b.latitude) - 1e-7
                && p.longitude > Math.min(a.longitude, b.longitude) + 1e-7 && p.longitude < Math.max(a.longitude, b.longitude) - 1e-7;
    }

    /** Moves the clock on a second at a time, letting replies in, until the condition holds. */
    static boolean within(int seconds, Callable<Boolean> condition) throws Exception {
        // Each round moves the clock one second, then gives the replies a bounded wait. With
        // seconds 0, the condition is only checked once.
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (Host.idleUntil(condition, 300)) return true;
        }
        // One last check after the final second.
        return condition.call();
    }
}
