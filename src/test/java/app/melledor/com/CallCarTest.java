/*
 * Robolectric tests of the map screen on which a member calls a car. Rider helpers place the
 * device, pick addresses, open and settle MainActivity and wait; Members signs in and exposes the
 * "car" preferences the screen writes; Host starts the backend and sets the reported location. The
 * tests cover markers and car kinds, choosing start, destination, pickup point and city, booking
 * time and passenger count, the fare, an order's life from placing to cancelling or timing out,
 * shared rides, and refusals. Tests that shift the default time zone or turn on real view
 * animations are undone after each test by restore.
 */
package app.melledor.com;

import static app.melledor.com.Members.car;
import static app.melledor.com.Rider.choose;
import static app.melledor.com.Rider.click;
import static app.melledor.com.Rider.map;
import static app.melledor.com.Rider.shown;
import static app.melledor.com.Rider.text;
import static app.melledor.com.Rider.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.melledor.com.Activity.CityPickerActivity;
import app.melledor.com.Activity.LoginActivity;
import app.melledor.com.Activity.SetManActivity;
import app.melledor.com.util.PickerScrollView;
import backend.Backend;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class CallCarTest {
    /**
     * Taken when the test instance is created, so restore can put the zone back after a test that
     * shifts it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /** The backend's pickup points around the device. */
    static final double[][] SPOTS = {{Host.LAT + .001, Host.LNG + .0015}, {Host.LAT - .0012, Host.LNG + .0008},
            {Host.LAT + .0016, Host.LNG - .001}};
    /** A destination 10.0 km north of the device. */
    static final double FAR = Host.LAT + 0.09;

    /** The markers within a metre of the points. */
    static List<Marker> near(AMap map, double[]... points) {
        List<Marker> l = new ArrayList<>();
        for (Marker m : map.getMapScreenMarkers()) {
            for (double[] p : points) {
                // A marker counts when both coordinates lie within 1e-6 degrees; it is added once
                // for each point it matches.
                if (Math.abs(m.getPosition().latitude - p[0]) < 1e-6 && Math.abs(m.getPosition().longitude - p[1]) < 1e-6) {
                    l.add(m);
                }
            }
        }
        return l;
    }

    static List<Marker> spots(AMap map) {
        return near(map, SPOTS);
    }

    static List<String> texts(Activity a, int group) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < ((RadioGroup) a.findViewById(group)).getChildCount(); i++) {
            // Each child of the radio group is read as a TextView, in the order shown.
            l.add(((TextView) ((RadioGroup) a.findViewById(group)).getChildAt(i)).getText().toString());
        }
        return l;
    }

    /** A logged-in member at the device, the destination picked 10 km north, on the map screen. */
    static MainActivity readyToCall() throws Exception {
        Members.signIn();
        Rider.at(Rider.HERE);
        Rider.picked("end_id", FAR, Host.LNG, "北京市朝阳区北土城西路");
        return Rider.main();
    }

    @After
    public void restore() {
        // Restores what aBookingCanBeMadeForTodayLateInTheEvening and any animation test changed,
        // so later tests see the defaults again.
        TimeZone.setDefault(zone);
        ShadowView.setUseRealViewAnimations(false);
    }

    @Test
    public void mapScreenShowsTheStartTheCarsTheKindsAndTheMember() throws Exception {
        Host.backend();
        MainActivity main = Rider.loggedIn();
        AMap map = map(main);
        assertEquals("东城区东长安街1号", text(main, R.id.start_id));
        assertEquals(new LatLng(Host.LAT, Host.LNG), map.getCameraPosition().target);
        // The three pickup points load asynchronously; until waits for them.
        assertTrue(until(() -> spots(map).size() == 3));
        // More than five markers means at least one car besides the three points and the device.
        assertTrue("a car besides the pickup points and the device", map.getMapScreenMarkers().size() > 5);
        // dragging the map redraws the markers, each with its own heading
        List<Marker> drawn = spots(map);
        // Moving the camera 0.002 degrees north makes the screen load the markers again.
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Host.LAT + .002, Host.LNG)));
        // The new markers sit at the same points but are new objects, hence disjoint from the
        // first set.
        assertTrue(until(() -> spots(map).size() == 3 && Collections.disjoint(spots(map), drawn)));
        assertTrue(spots(map).stream().anyMatch(m -> m.getRotateAngle() != 0));
        // An unfinished order would show the notice bar, and a fresh member has none.
        assertFalse("no unfinished order", shown(main, R.id.order_notify_relative_id));
        assertEquals(Arrays.asList("快车", "代驾", "顺风车", "汽车租赁", "婚车租赁"), texts(main, R.id.one_rg));
        assertEquals(Arrays.asList("8元起步", "12元起步"), texts(main, R.id.three_rg));
        assertEquals(Arrays.asList("39元起步", "399元/天"), texts(main, R.id.two_rg));
        assertEquals(Arrays.asList("30元/人", "80元/人"), texts(main, R.id.four_rg));
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals(car().getString("m_name", ""), ((TextView) header.findViewById(R.id.nick_name_id)).getText().toString());
        assertEquals("手机号" + car().getString("m_phone", ""), ((TextView) header.findViewById(R.id.user_tel_id)).getText().toString());
    }

    @Test
    public void startAndDestinationAreChosenOnTheMapAndFromThePickupPoints() throws Exception {
        Host.backend();
        MainActivity main = Rider.loggedIn();
        // pickOnMap returns the MainActivity that is started again after the pick, so the newer
        // screen is used from here on.
        main = Rider.pickOnMap(main, R.id.start_id, Host.LAT + .003, Host.LNG, "北京市东城区王府井大街1号");
        MainActivity ready = Rider.pickOnMap(main, R.id.end_id, FAR, Host.LNG, "北京市朝阳区北土城西路");
        assertEquals("北京市东城区王府井大街1号", text(ready, R.id.start_id));
        assertEquals("北京市朝阳区北土城西路", text(ready, R.id.end_id));
        assertEquals(new LatLng(Host.LAT + .003, Host.LNG), map(ready).getCameraPosition().target);

        assertTrue(until(() -> spots(map(ready)).size() == 3));
        click(ready, R.id.addr_choose_id);
        ListView points = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int east = -1;
        for (int i = 0; i < points.getAdapter().getCount(); i++) {
            // Keeps the last index whose label ends that way, or -1 if none matches.
            east = points.getAdapter().getItem(i).toString().endsWith("号上车点东门上车点") ? i : east;
        }
        points.performItemClick(null, east, east);
        Rider.settle();
        assertEquals("东门上车点", text(ready, R.id.start_id));
        // The chosen pickup point is saved to the preferences and the camera moves to it.
        assertEquals(SPOTS[0][0], Double.parseDouble(car().getString("t_start_map_lat", "")), 1e-9);
        assertEquals(SPOTS[0][0], map(ready).getCameraPosition().target.latitude, 1e-9);

        click(ready, R.id.titleid);
        CityPickerActivity cities = Robolectric.buildActivity(CityPickerActivity.class,
                shadowOf(ready).getNextStartedActivity()).setup().get();
        // The location is set before the city is tapped, so the restarted map screen resolves it
        // to a Shanghai address.
        Host.locate(Host.LAT, Host.LNG, "上海市黄浦区人民大道200号", "上海市");
        ((ListView) cities.findViewById(R.id.city_list_id)).performItemClick(null, 1, 1);
        MainActivity shanghai = Rider.main(shadowOf(cities).getNextStartedActivity());
        // The street address is shown without its city prefix.
        assertTrue(until(() -> text(shanghai, R.id.start_id).equals("黄浦区人民大道200号")));
        assertEquals("上海市", text(shanghai, R.id.titleid));
        // The camera centres on fixed Shanghai coordinates, not on the location Host reports.
        assertEquals(new LatLng(31.230416, 121.473701), map(shanghai).getCameraPosition().target);
    }

    @Test
    public void whenHowManyAndForWhomAreChosen() throws Exception {
        Host.backend();
        MainActivity main = Rider.loggedIn();
        click(main, R.id.is_order_id);
        assertTrue(shown(main, R.id.carDetail_line_c));
        click(main, R.id.order_time_id);
        List<PickerScrollView> wheels = Rider.inDialog(PickerScrollView.class);
        Rider.spin(wheels.get(0), 2);
        Rider.spin(wheels.get(1), 8);
        // Spinning the three wheels by 2, 8 and 3 positions yields 明天8点30分, as checked below.
        Rider.spin(wheels.get(2), 3);
        Rider.confirm();
        assertEquals("明天8点30分", text(main, R.id.order_time_id));
        click(main, R.id.man_num_id);
        // The passenger wheel sits on the map screen itself, not in a dialog.
        Rider.spin((PickerScrollView) main.findViewById(R.id.pickerscrlllview), 2);
        click(main, R.id.picker_yes);
        assertEquals("2人", text(main, R.id.man_num_id));
        // Confirming the count hides the picker panel.
        assertFalse(shown(main, R.id.picker_rel));

        click(main, R.id.name_add_id);
        SetManActivity man = Robolectric.buildActivity(SetManActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) man.findViewById(R.id.start_id)).setText("王小明");
        ((EditText) man.findViewById(R.id.end_id)).setText("13912345678");
        click(man, R.id.m_do_btn_id);
        // Submitting the person starts a new MainActivity, which keeps the time and passenger
        // count chosen earlier.
        main = Rider.main(shadowOf(man).getNextStartedActivity());
        assertEquals("王小明", text(main, R.id.name_add_id));
        assertEquals("13912345678", text(main, R.id.tel_id));
        assertEquals("明天8点30分", text(main, R.id.order_time_id));
        assertEquals("2人", text(main, R.id.man_num_id));
        assertTrue(shown(main, R.id.carDetail_line_c));
    }

    @Test
    public void aBookingCanBeMadeForTodayLateInTheEvening() throws Exception {
        Host.backend();
        Rider.at(Rider.HERE);
        long day = 86400000L;
        // The offset puts local time at 23:50. For example, at 10:00 UTC the offset is 13:50; that
        // is more than half a day, so it becomes −10:10 and the local clock reads 23:50 of the
        // previous day.
        long offset = Math.floorMod(23 * 3600000L + 50 * 60000L - System.currentTimeMillis() % day, day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "23:50"));
        MainActivity main = Rider.main();
        click(main, R.id.is_order_id);
        click(main, R.id.order_time_id);
        Rider.spin(Rider.inDialog(PickerScrollView.class).get(0), 1);
        Rider.confirm();
        // One step on the first wheel still gives a time on the same day.
        assertEquals("今天23点10分", text(main, R.id.order_time_id));
    }

    @Test
    public void routeAndFareFollowTheChosenPriceStandard() throws Exception {
        Host.backend();
        MainActivity main = readyToCall();
        Rider.atHour(10);
        choose(main, R.id.three_rg, 0);
        // At hour 10 the first standard, 8元起步, prices the 10.0 km trip at 24.0 yuan for 15
        // minutes.
        assertEquals("大约10.0公里，15.0分钟，24.0元", text(main, R.id.distance_tv_id));
        assertTrue(shown(main, R.id.dis_do_tv_id));
        // Route markers lie on the start and on the destination.
        assertEquals("the route's ends", 2, near(map(main), new double[]{Host.LAT, Host.LNG}, new double[]{FAR, Host.LNG}).size());
    }

    @Test
    public void anOrderIsPlacedWaitedForAndCancelled() throws Exception {
        Host.backend();
        MainActivity main = readyToCall();
        choose(main, R.id.three_rg, 0);
        Rider.placeOrder(main);
        // The saved step is "1" before an order, "2" while waiting, "7" for a paid shared ride and
        // "0" after a cancel or refusal.
        assertEquals("2", car().getString("m_second_step", ""));
        assertEquals("等待接单", text(main, R.id.distance_tv_id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown(main, R.id.time_match_line));
        // After one second the timer reads 2:59, so the wait starts at three minutes.
        assertEquals("2:59", text(main, R.id.timer_id));
        assertTrue(shown(main, R.id.water_relate_line));
        assertNotNull(main.findViewById(R.id.water_imageview_id).getAnimation());

        click(main, R.id.dis_cancel_tv_id);
        assertTrue(until(() -> ShadowToast.showedToast("取消成功")));
        assertEquals("0", car().getString("m_orderid", ""));
        assertEquals("0", car().getString("m_second_step", ""));
        assertFalse(shown(main, R.id.time_match_line));
        assertFalse(shown(main, R.id.water_relate_line));
    }

    @Test
    public void anOrderNobodyTakesIsCancelledWhenTheWaitRunsOut() throws Exception {
        Host.backend();
        MainActivity main = readyToCall();
        choose(main, R.id.three_rg, 0);
        Rider.placeOrder(main);
        // At 170 s the three-minute wait still has under a minute left and no toast has come; 20 s
        // more passes 180 s, which brings the no-taker toast and the cancel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(170));
        assertTrue(text(main, R.id.timer_id).startsWith("0:"));
        assertFalse(ShadowToast.showedToast("目前没有人接单，请稍后"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(ShadowToast.showedToast("目前没有人接单，请稍后"));
        assertTrue(until(() -> ShadowToast.showedToast("取消成功")));
        assertEquals("0", car().getString("m_second_step", ""));
    }

    @Test
    public void aSharedRideIsSavedAsOneAndPaidBeforeTheWait() throws Exception {
        Host.backend();
        // The preference is set before the screen opens, which it reads when it starts.
        car().edit().putString("m_fGroupIndex", "2").commit();
        MainActivity main = readyToCall();
        choose(main, R.id.four_rg, 0);
        String order = Rider.placeOrder(main);
        assertEquals("7", car().getString("m_second_step", ""));
        // A shared ride costs 30 yuan a person, and the pay sheet opens before the wait.
        assertEquals("30.0元", text(main, R.id.pay_price_id));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED,
                BottomSheetBehavior.from(main.findViewById(R.id.online_pay_bt_sh_dialog)).getState());
        // The backend's list of shared rides for the member holds the new order's id.
        String shared = Members.call("getSameCarData", "memberid", car().getString("m_memberid", ""), "askPage", "1").toString();
        assertTrue(shared, shared.contains("\"id\":\"" + order + "\""));
    }

    @Test
    public void anOrderIsRefusedWithoutALoginOrWhenTheBackendRefusesIt() throws Exception {
        Host.backend();
        Rider.at(Rider.HERE);
        Rider.picked("end_id", FAR, Host.LNG, "北京市朝阳区北土城西路");
        MainActivity main = Rider.main();
        choose(main, R.id.three_rg, 0);
        click(main, R.id.dis_do_tv_id);
        assertEquals("目前尚未登录，请登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Without a login, an alert dialog is shown and the step stays at "1".
        assertEquals("1", car().getString("m_second_step", ""));

        // A login flag with a member id the backend does not know: the order is refused, the step
        // resets to "0" and the destination is cleared.
        car().edit().putString("m_isLogin", "1").putString("m_memberid", "999999").commit();
        click(main, R.id.dis_do_tv_id);
        assertTrue(until(() -> ShadowToast.showedToast("下单失败请先登录")));
        assertEquals("0", car().getString("m_second_step", ""));
        assertEquals("", text(main, R.id.end_id));

        // an order the network loses gives the kinds back, as a refused one does
        Rider.picked("end_id", FAR, Host.LNG, "北京市朝阳区北土城西路");
        MainActivity again = Rider.main();
        choose(again, R.id.three_rg, 0);
        // The order button is clicked while requests fail, so the screen must recover the same way
        // as after a refusal.
        Rider.offline(again.findViewById(R.id.dis_do_tv_id), "1008");
        Rider.settle();
        assertEquals("0", car().getString("m_second_step", ""));
        // The car kinds show again.
        assertTrue(shown(again, R.id.content_leader_layout));
    }

    @Test
    public void anUnpaidOrderBlocksANewOne() throws Exception {
        Backend backend = Host.backend();
        // Index 0 will hold the member id and index 1 the phone number.
        String[] member = {null, Members.newTel()};
        member[0] = Members.register(member[1]);
        // The order is created directly through the backend call, not through the screen.
        String unpaid = Members.call("saveDr", "id", member[0], "s_x", "" + Host.LAT, "s_y", "" + Host.LNG,
                "e_x", "" + (Host.LAT + .01), "e_y", "" + Host.LNG).getJSONObject("data").getString("id");
        backend.accept(unpaid);
        backend.setOut(unpaid);
        backend.startTrip(unpaid);
        // accept, setOut, startTrip and endTrip take the order through a whole trip, which leaves
        // it finished but unpaid.
        backend.endTrip(unpaid);
        Rider.at(Rider.HERE);
        Rider.picked("end_id", FAR, Host.LNG, "北京市朝阳区北土城西路");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phoneid)).setText(member[1]);
        click(login, R.id.get_code_id);
        ((EditText) login.findViewById(R.id.pwdid)).setText(Members.PWD);
        click(login, R.id.submitid);
        // The login has finished once it has started the next screen; it has then stored the id of
        // the unpaid order.
        assertTrue(until(() -> shadowOf(login).peekNextStartedActivity() != null));
        assertEquals(Integer.parseInt(unpaid), car().getInt("m_unpay_order_id", 0));

        MainActivity main = Rider.main(shadowOf(login).getNextStartedActivity());
        choose(main, R.id.three_rg, 0);
        click(main, R.id.dis_do_tv_id);
        // The toast puts the unpaid order's id before the message, and the step stays at "1", so
        // no order was placed.
        assertEquals(unpaid + "请先完成未支付订单", ShadowToast.getTextOfLatestToast());
        assertEquals("1", car().getString("m_second_step", ""));
    }
}
