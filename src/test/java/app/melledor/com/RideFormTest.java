package app.melledor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static app.melledor.com.Members.car;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.melledor.com.Activity.LetCarActivity;
import app.melledor.com.Activity.LoginActivity;
import app.melledor.com.Activity.SetManActivity;
import app.melledor.com.Activity.WebSendActivity;
import app.melledor.com.util.PickerScrollView;
import app.melledor.com.util.WalkRouteCalculateActivity;
import backend.Backend;
import start.Host;

/** Filling the ride form on the map screen, and the ways around it (issue #6, jobs 3, 6 and 7). */
@RunWith(RobolectricTestRunner.class)
public class RideFormTest {
    MainActivity main;

    MainActivity open() throws Exception {
        Host.backend();
        Members.signIn();
        Host.locate(39.9087, 116.3975, "北京市东城区东长安街1号", "北京市");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Host.idleUntil(() -> text(R.id.start_id).contains("东长安街")));
        return main;
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Drags a wheel up by {@code items} rows, as a finger does. */
    static void drag(PickerScrollView wheel, int items) {
        float mid = wheel.getHeight() / 2f, row = wheel.getHeight() / 5f;
        assertTrue(row > 0);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, mid, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, mid - items * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, mid - items * row, 0));
        Host.idle();
    }

    // ---- job 3: when, how many, for whom

    @Test
    public void bookedTimeAndPeopleAreChosenOnTheirWheels() throws Exception {
        open();
        assertEquals(View.GONE, main.findViewById(R.id.carDetail_line_c).getVisibility());
        main.findViewById(R.id.is_order_id).performClick();
        assertTrue(car().getBoolean("m_isOrder", false));
        assertEquals(View.VISIBLE, main.findViewById(R.id.carDetail_line_c).getVisibility());
        main.findViewById(R.id.order_time_id).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        Host.idle();
        ViewGroup root = (ViewGroup) picker.findViewById(android.R.id.content);
        root = (ViewGroup) root.getChildAt(0);
        ViewGroup wheels = (ViewGroup) root.getChildAt(1);
        drag((PickerScrollView) wheels.getChildAt(0), 2); // 明天
        drag((PickerScrollView) wheels.getChildAt(1), 9); // 9点
        drag((PickerScrollView) wheels.getChildAt(2), 3); // 30分
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick(); // 确定
        assertTrue(!picker.isShowing());
        assertEquals("明天9点30分", text(R.id.order_time_id));
        main.findViewById(R.id.is_now_id).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.carDetail_line_c).getVisibility());

        main.findViewById(R.id.man_num_id).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.picker_rel).getVisibility());
        Host.idle();
        drag(main.findViewById(R.id.pickerscrlllview), 3);
        assertEquals("3人", text(R.id.man_num_id));
        main.findViewById(R.id.picker_yes).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.picker_rel).getVisibility());
    }

    @Test
    public void rideBookedForSomeoneElseShowsTheirNameAndPhone() throws Exception {
        open();
        main.findViewById(R.id.name_add_id).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SetManActivity.class.getName(), intent.getComponent().getClassName());
        SetManActivity set = Robolectric.buildActivity(SetManActivity.class, intent).setup().get();
        ((TextView) set.findViewById(R.id.start_id)).setText("王小明");
        ((TextView) set.findViewById(R.id.end_id)).setText("1381234567");
        set.findViewById(R.id.m_do_btn_id).performClick();
        assertEquals("请填写11位手机号", ShadowToast.getTextOfLatestToast());
        assertEquals("", car().getString("m_telTv", "?"));
        ((TextView) set.findViewById(R.id.end_id)).setText("13812345678");
        set.findViewById(R.id.m_do_btn_id).performClick();
        assertEquals("13812345678", car().getString("m_telTv", ""));
        Intent back = shadowOf(set).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertEquals("王小明", text(R.id.name_id));
        assertEquals("13812345678", text(R.id.tel_id));
        // its back button leaves it for the map screen too
        SetManActivity again = Robolectric.buildActivity(SetManActivity.class).setup().get();
        assertEquals("王小明", ((TextView) again.findViewById(R.id.start_id)).getText().toString());
        again.findViewById(R.id.titleBackid).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
    /** The next activity started by anything in the app, skipping the permission requests. */
    static Intent started() {
        Intent i;
        do {
            i = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()));
        return i;
    }

    /** Confirms the picker showing, its hour wheel moved on by {@code hours} first. */
    static void confirmTime(int hours) {
        Dialog picker = ShadowDialog.getLatestDialog();
        Host.idle();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        if (hours > 0) drag((PickerScrollView) ((ViewGroup) root.getChildAt(1)).getChildAt(2), hours);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }

    // ---- job 6: walking to the pickup, the rental tabs, hitch-a-ride

    @Test
    public void walkToThePickupShowsTheDistance() throws Exception {
        open();
        main.findViewById(R.id.start_id).performClick();
        main = new TripTest().pick(shadowOf(main).getNextStartedActivity(), 39.9120, 116.4000, "北京市东城区南池子大街2号").get();
        java.lang.reflect.Field gps = MainActivity.class.getDeclaredField("m_stepGpsTv");
        gps.setAccessible(true);
        ((View) gps.get(main)).performClick();
        assertEquals("39.912", car().getString("t_stepGpsEndLat", ""));
        assertEquals("39.9087", car().getString("t_stepGpsStartLat", ""));
        Intent walk = started();
        assertEquals(WalkRouteCalculateActivity.class.getName(), walk.getComponent().getClassName());
        android.app.Activity route = Robolectric.buildActivity(WalkRouteCalculateActivity.class, walk).setup().get();
        TextView shown = (TextView) ((ViewGroup) ((ViewGroup) route.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertTrue(shown.getText().toString(), shown.getText().toString().matches("步行距离约4\\d\\d米"));
    }

    @Test
    public void rentalTabOpensTheWebPageAndHitchARideOpensLetCar() throws Exception {
        open();
        RadioGroup tabs = main.findViewById(R.id.one_rg);
        started();
        tabs.getChildAt(3).performClick();
        Intent web = started();
        assertEquals(WebSendActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("0", web.getStringExtra("type_id"));
        assertEquals("物流快递", web.getStringExtra("title"));
        assertEquals(car().getString("m_memberid", "?"), web.getStringExtra("u_id"));

        tabs.getChildAt(4).performClick();
        main.findViewById(R.id.car_let_bar).performClick();
        assertEquals("请填写免费送还用车时间", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.end_id).performClick();
        main = new TripTest().pick(started(), 39.9310, 116.4270, "北京市东城区东四十条22号").get();
        main.findViewById(R.id.send_time_id).performClick();
        confirmTime(0);
        assertEquals(View.GONE, main.findViewById(R.id.car_let_bar).getVisibility());
        main.findViewById(R.id.back_time_id).performClick();
        confirmTime(2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.car_let_bar).getVisibility());
        main.findViewById(R.id.car_let_bar).performClick();
        Intent let = started();
        assertEquals(LetCarActivity.class.getName(), let.getComponent().getClassName());
        assertEquals(text(R.id.start_id), let.getStringExtra("m_s_name"));
        assertEquals("北京市东城区东四十条22号", let.getStringExtra("m_e_name"));
        assertEquals("39.931", let.getStringExtra("m_e_x"));
        assertEquals(text(R.id.send_time_id), let.getStringExtra("m_s_time"));
        assertEquals(text(R.id.back_time_id), let.getStringExtra("m_e_time"));
        assertTrue(let.getStringExtra("m_s_time").matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertNotEquals(let.getStringExtra("m_s_time"), let.getStringExtra("m_e_time"));

        LetCarActivity shown = Robolectric.buildActivity(LetCarActivity.class, let).setup().get();
        ((ViewGroup) shown.findViewById(R.id.let_title_id).getParent()).getChildAt(5).performClick(); // 顺路出发
        assertEquals("北京市东城区东四十条22号", ((TextView) shown.findViewById(R.id.let_back_place_id)).getText().toString());
        assertEquals(let.getStringExtra("m_s_time"), ((TextView) shown.findViewById(R.id.let_start_time_id)).getText().toString());
    }

    // ---- job 7: leaving, permissions, customer service

    @Test
    public void backTwiceLeavesTheApp() throws Exception {
        open();
        main.onBackPressed();
        assertEquals("再按一次退出App", ShadowToast.getTextOfLatestToast());
        SecurityManager was = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            main.onBackPressed();
            fail("System.exit was not called");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(was);
        }
        Intent home = started();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void missingPermissionsShowTheDialogAndItsSettingsButton() throws Exception {
        Host.backend();
        org.robolectric.shadows.ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        app.denyPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        open();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(java.util.Arrays.asList(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA), java.util.Arrays.asList(asked));
        main.onRequestPermissionsResult(0, asked, new int[] {-1, -1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("当前缺少必要权限", shadowOf(dialog).getMessage().toString());
        started();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent settings = started();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }

    @Test
    public void customerServiceIsCalledFromTheDrawer() throws Exception {
        open();
        started();
        android.support.design.widget.NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_h, 0);
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0123-45678901", call.getDataString());
    }
    // ---- rules: the fare by hour band, an unpaid order

    /** The estimate mathTimePrice gives for {@code km} with the clock moved on to the next {@code hour}:30. */
    float fareAt(int hour, float km) throws Exception {
        Time t = new Time();
        t.setToNow();
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMinutes(((hour - t.hour + 24) % 24) * 60 + 30 - t.minute));
        t.setToNow();
        assertEquals(hour, t.hour);
        Method fare = MainActivity.class.getDeclaredMethod("mathTimePrice", float.class);
        fare.setAccessible(true);
        return (Float) fare.invoke(main, km);
    }

    @Test
    public void fareFollowsTheHourBand() throws Exception {
        open();
        RadioGroup prices = main.findViewById(R.id.three_rg);
        assertTrue(Host.idleUntil(() -> prices.getChildCount() > 0));
        java.lang.reflect.Field chosen = MainActivity.class.getDeclaredField("m_webCarIndex");
        chosen.setAccessible(true);
        chosen.set(main, String.valueOf(prices.getChildAt(0).getId())); // as its click does; 经济型: 8 yuan for 3 km, then 2.0 (6-21h), 2.5 (21-1h), 3.0 (1-6h) a km
        assertEquals(8 + 1 + 7 * 2.5f, fareAt(0, 10), 0.001);
        assertEquals(8 + 1 + 7 * 3.0f, fareAt(1, 10), 0.001);
        assertEquals(8 + 1 + 7 * 3.0f, fareAt(5, 10), 0.001);
        assertEquals(8 + 2 + 8 * 2.0f, fareAt(12, 10.3f), 0.001);
        assertEquals(8 + 1 + 7 * 2.5f, fareAt(22, 10), 0.001);
    }

    @Test
    public void orderRefusedWhileAnotherIsUnpaid() throws Exception {
        Backend backend = Host.backend();
        String tel = Members.newTel(), id = Members.register(tel);
        String unpaid = Members.order(id, "webcar", "北京市东城区东长安街1号", "北京市东城区东四十条22号");
        backend.accept(unpaid);
        backend.setOut(unpaid);
        backend.startTrip(unpaid);
        backend.endTrip(unpaid);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.phoneid)).setText(tel);
        login.findViewById(R.id.get_code_id).performClick();
        assertTrue(Host.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        ((TextView) login.findViewById(R.id.pwdid)).setText(Members.PWD);
        login.findViewById(R.id.submitid).performClick();
        assertTrue(Host.idleUntil(login::isFinishing));
        assertEquals(Integer.parseInt(unpaid), car().getInt("m_unpay_order_id", 0));
        Host.locate(39.9087, 116.3975, "北京市东城区东长安街1号", "北京市");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.dis_do_tv_id).performClick();
        assertEquals(unpaid + "请先完成未支付订单", ShadowToast.getTextOfLatestToast());
        Host.idle();
        assertEquals("0", car().getString("m_orderid", "0"));
    }
}
