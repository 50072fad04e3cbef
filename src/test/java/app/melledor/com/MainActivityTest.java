package app.melledor.com;

import static app.melledor.com.Members.car;
import static app.melledor.com.Rider.choose;
import static app.melledor.com.Rider.click;
import static app.melledor.com.Rider.shown;
import static app.melledor.com.Rider.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.TimerTask;

import app.melledor.com.Activity.LetCarActivity;
import app.melledor.com.Activity.WebSendActivity;
import app.melledor.com.util.WalkRouteCalculateActivity;
import backend.Backend;
import start.Host;

/** The map screen's other jobs: the walk to the pickup point, the rental and hitch-a-ride pages, the way out,
 *  the permissions, the service line; the step a stored order comes back to. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void restore() {
        // Turns Robolectric's static animation switch back off for the tests that follow.
        ShadowView.setUseRealViewAnimations(false);
    }

    @Test
    public void theWalkToThePickupPointIsShownOnceADriverTakesTheOrder() throws Exception {
        Backend backend = Host.backend();
        Members.signIn();
        Rider.at(Rider.HERE);
        // 北京 chosen in the city list: its centre is the start, a walk away from the phone
        car().edit().putString("t_chosedCity", "北京").putString("t_chosedCity_lat", "39.904211")
                .putString("t_chosedCity_lng", "116.407395").commit();
        Rider.picked("end_id", CallCarTest.FAR, Host.LNG, "北京市朝阳区北土城西路");
        MainActivity main = Rider.main();
        choose(main, R.id.three_rg, 0);
        String order = Rider.placeOrder(main);
        // The backend's acceptance of the order is sent to the phone as a push, after which the
        // walk link must appear.
        Host.push(backend.accept(order));
        assertTrue(Rider.until(() -> shown(main, R.id.step_gps_tv_id)));
        click(main, R.id.step_gps_tv_id);
        // The walk screen is built from the intent the map screen started, so it receives that
        // intent's extras.
        Activity walk = Robolectric.buildActivity(WalkRouteCalculateActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup page = (ViewGroup) ((ViewGroup) walk.findViewById(android.R.id.content)).getChildAt(0);
        // The first view on the walk page reports the walk from the phone to the chosen city's
        // centre, which is the start.
        assertEquals("步行距离约991米", ((TextView) page.getChildAt(0)).getText().toString());
        // Cancels the accepted order on the backend so it is not left open for later tests in the
        // same JVM.
        backend.driverCancel(order);
    }

    @Test
    public void theRentalTabOpensItsPageAndTheHitchARideBarOpensLetCar() throws Exception {
        Host.backend();
        MainActivity main = Rider.loggedIn();
        choose(main, R.id.one_rg, 3);
        // The rental intent is taken from the application's list of started activities, not the
        // screen's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebSendActivity rental = Robolectric.buildActivity(WebSendActivity.class, intent).setup().get();
        assertEquals("物流快递", text(rental, R.id.titleid));
        String url = shadowOf((WebView) rental.findViewById(R.id.web_id)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://app.carservice.example/?action=showArticleDetail&"));
        // The page address carries the logged-in member id and type 0.
        assertTrue(url, url.contains("&u_id=" + car().getString("m_memberid", "") + "&type_id=0&"));

        choose(main, R.id.one_rg, 4);
        assertTrue(shown(main, R.id.send_title_id));
        // Picking on the map hands back a new screen, which replaces main for the rest of the
        // test.
        main = Rider.pickOnMap(main, R.id.end_id, CallCarTest.FAR, Host.LNG, "北京市朝阳区北土城西路");
        click(main, R.id.send_time_id);
        // Each time field opens a picker that is confirmed before the next step.
        Rider.confirm();
        click(main, R.id.back_time_id);
        Rider.confirm();
        // With the end and both times set, the bar leading to LetCar is shown.
        assertTrue(shown(main, R.id.car_let_bar));
        click(main, R.id.car_let_bar);
        Intent let = shadowOf(main).getNextStartedActivity();
        assertEquals(LetCarActivity.class.getName(), let.getComponent().getClassName());
        // The four extras carry the start and end names and the two times exactly as the screen
        // shows them.
        assertEquals(text(main, R.id.start_id), let.getStringExtra("m_s_name"));
        assertEquals("北京市朝阳区北土城西路", let.getStringExtra("m_e_name"));
        assertEquals(text(main, R.id.send_time_id), let.getStringExtra("m_s_time"));
        assertEquals(text(main, R.id.back_time_id), let.getStringExtra("m_e_time"));
        Activity page = Robolectric.buildActivity(LetCarActivity.class, let).setup().get();
        ((ViewGroup) page.findViewById(R.id.let_title_id).getParent()).getChildAt(5).performClick(); // 顺路出发
        // After the 顺路出发 tab is chosen, the return place is the map screen's end point and the
        // start time is the send time.
        assertEquals("北京市朝阳区北土城西路", text(page, R.id.let_back_place_id));
        assertEquals(let.getStringExtra("m_s_time"), text(page, R.id.let_start_time_id));
    }

    @Test
    public void backPressedTwiceLeavesTheApp() throws Exception {
        Host.backend();
        Rider.at(Rider.HERE);
        MainActivity main = Rider.main();
        // The first press only shows the toast, while the second calls System.exit.
        main.onBackPressed();
        assertEquals("再按一次退出App", ShadowToast.getTextOfLatestToast());
        // System.exit would end the test JVM, so this security manager allows every permission but
        // turns the exit into an exception that carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            fail("the second press ends the app");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so later tests run without it, whether or not the exit came.
            System.setSecurityManager(null);
        }
        // Before exiting, the screen has started the home screen.
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void missingPermissionsAreAskedForOnceAndLeadToTheSettings() throws Exception {
        Host.backend();
        Rider.at(Rider.HERE);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // This is the request made while the screen was set up. Started activities are then
        // cleared so the settings intent is the only one found later.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(main).clearNextStartedActivities();
        assertEquals(0, asked.requestCode);
        assertArrayEquals(main.needPermissions, asked.requestedPermissions);
        // All seven results are 0, which is PackageManager.PERMISSION_GRANTED, so no dialog
        // appears.
        main.onRequestPermissionsResult(0, asked.requestedPermissions, new int[7]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        int[] denied = new int[7];
        // -1 is PERMISSION_DENIED, and with every permission refused the screen shows the
        // missing-permission dialog.
        Arrays.fill(denied, -1);
        main.onRequestPermissionsResult(0, asked.requestedPermissions, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前缺少必要权限", shadowOf(dialog).getMessage().toString());
        // The positive button leads to this app's details page in the system settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Rider.settle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:app.melledor.com", settings.getDataString());
        // Going through pause and resume must not ask again, so the last request is still the same
        // object.
        screen.pause().resume();
        assertSame("not asked again", asked, shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void theDrawerCallsCustomerService() throws Exception {
        Host.backend();
        MainActivity main = Rider.loggedIn();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_h, 0);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The service line is called at once through ACTION_CALL, not handed to the dialler.
        assertEquals("tel:0123-45678901", call.getDataString());
    }

    @Test
    public void aStoredOrderComesBackAtItsStep() throws Exception {
        Host.backend();
        Members.signIn();
        Rider.at(Rider.HERE);
        Rider.picked("end_id", CallCarTest.FAR, Host.LNG, "北京市朝阳区北土城西路");
        // waiting for a driver, 100 s left
        car().edit().putString("m_second_step", "2").putString("m_orderid", "1").putLong("m_leftTime", 100).commit();
        MainActivity waiting = Rider.main();
        // A stored step 2 with an order id brings up the notice with the order number, and the
        // order opens when the notice is clicked.
        assertTrue(shown(waiting, R.id.order_notify_relative_id));
        assertEquals("1", text(waiting, R.id.order_not_num_id));
        click(waiting, R.id.order_not_open_id);
        assertEquals("等待接单", text(waiting, R.id.distance_tv_id));
        // After one second on the main looper, 2:59 means the count restarted from 3:00, while the
        // stored 100 s would read 1:39.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the wait starts over", "2:59", text(waiting, R.id.timer_id));

        // at the destination, unpaid: 25.5元 and 3元 added, 12元 balance
        car().edit().putString("m_second_step", "5").putString("m_push_true_all_price", "25.5")
                .putString("m_push_add_price", "3").putString("m_push_c_points", "12").commit();
        MainActivity arrived = Rider.main();
        click(arrived, R.id.order_not_open_id);
        // 25.5 plus the 3 added gives 28.5元, and the stored 12 appears as the balance.
        assertEquals("28.5元", text(arrived, R.id.pay_price_id));
        assertEquals("余额(12元)", text(arrived, R.id.cash_dsc_id));
        // the pay sheet swiped away comes back when the order is opened again
        BottomSheetBehavior sheet = BottomSheetBehavior.from(arrived.findViewById(R.id.online_pay_bt_sh_dialog));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        // The sheet is hidden as a swipe would hide it, and opening the order again must expand
        // it.
        sheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        assertTrue(Rider.until(() -> sheet.getState() == BottomSheetBehavior.STATE_HIDDEN));
        click(arrived, R.id.order_not_open_id);
        assertTrue(Rider.until(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED));
    }

    @Test
    public void theAccuracyCirclePulsesWithOneTaskAtATime() throws Exception {
        Host.backend();
        Rider.at(Rider.HERE);
        MainActivity main = Rider.main();
        // A 10 m circle at the device's spot for the pulse to scale.
        Circle circle = Rider.map(main).addCircle(new CircleOptions().center(new LatLng(Host.LAT, Host.LNG)).radius(10));
        // mTimerTask is private, so reflection reads which pulse task is current.
        Field task = MainActivity.class.getDeclaredField("mTimerTask");
        task.setAccessible(true);
        main.Scalecircle(circle);
        // The task scheduled by the first pulse.
        TimerTask first = (TimerTask) task.get(main);
        main.Scalecircle(circle);
        // TimerTask.cancel returns true only for a task still scheduled, so false shows the second
        // pulse left the first no longer pending. The current task is cancelled afterwards so no
        // pulse outlives the test.
        assertFalse("the first pulse no longer runs", first.cancel());
        ((TimerTask) task.get(main)).cancel();
    }
}
