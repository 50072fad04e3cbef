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
}
