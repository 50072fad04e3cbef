package app.melledor.com;

import static app.melledor.com.Members.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import app.melledor.com.Activity.MapAddrActivity;
import app.melledor.com.util.PickerScrollView;
import start.Host;

/** The rider's side of the tests of the map screen: the account, the device's answers and the taps. */
public final class Rider {
    public static final String HERE = "北京市东城区东长安街1号";

    private Rider() {
    }

    /** The device where the backend's cars and pickup points are, the geocoder answering {@code address}. */
    public static void at(String address) {
        Host.locate(Host.LAT, Host.LNG, address, "北京市");
    }

    /** A new member, logged in, on the map screen at the device. */
    public static MainActivity loggedIn() throws Exception {
        Members.signIn();
        at(HERE);
        return main();
    }

    /** What MapAddrActivity hands back for a place picked for the start ("start_id") or the destination ("end_id"). */
    public static void picked(String field, double lat, double lng, String address) {
        String pre = field.equals("end_id") ? "t_end_map_" : "t_start_map_";
        car().edit().putString("t_map_addr", address).putString(field.equals("end_id") ? "endTv" : "startTv", address)
                .putString(pre + "lat", "" + lat).putString(pre + "lng", "" + lng).commit();
    }

    public static MainActivity main() {
        return main(new Intent(Host.context(), MainActivity.class));
    }

    /** Opens the map screen and waits for its price standards. View animations are left to drawing, which does not
     *  run here, instead of being stepped frame by frame: the wait's water animation restarts itself for ever. */
    public static MainActivity main(Intent intent) {
        ShadowView.setUseRealViewAnimations(true); // set back by the test classes
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(until(() -> filled(main, R.id.two_rg) && filled(main, R.id.three_rg) && filled(main, R.id.four_rg)));
        shadowOf(main).clearNextStartedActivities(); // the permission request made on resume, left unanswered
        return main;
    }

    private static boolean filled(Activity a, int group) {
        return ((RadioGroup) a.findViewById(group)).getChildCount() > 0;
    }

    /** Taps the field, drags MapAddrActivity's map to the point, confirms; the map screen it starts again. */
    public static MainActivity pickOnMap(MainActivity main, int field, double lat, double lng, String address) {
        click(main, field);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MapAddrActivity.class.getName(), intent.getComponent().getClassName());
        at(address);
        MapAddrActivity pick = Robolectric.buildActivity(MapAddrActivity.class, intent).setup().get();
        map(pick).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 17));
        settle();
        click(pick, R.id.m_do_btn_id);
        return main(shadowOf(pick).getNextStartedActivity());
    }

    public static AMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.map)).getMap();
    }

    /** Runs what is due and 100 ms of the clock: the frames laying out what changed, and what waited for them. */
    public static void settle() {
        Host.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    /** Taps the {@code index}-th button of a RadioGroup (a car kind or a price standard). */
    public static void choose(Activity a, int group, int index) {
        ((RadioGroup) a.findViewById(group)).getChildAt(index).performClick();
        settle();
    }

    /** Taps the call button and waits for the backend to take the order; its id. */
    public static String placeOrder(MainActivity main) {
        click(main, R.id.dis_do_tv_id);
        assertTrue(until(() -> !car().getString("m_orderid", "0").equals("0")));
        return car().getString("m_orderid", "");
    }

    /** Host.idleUntil with the clock running 16 ms between rounds, so what waits on a layout or a delay gets through. */
    public static boolean until(Callable<Boolean> condition) {
        return Host.idleUntil(() -> {
            if (condition.call()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return false;
        });
    }

    /** Taps the view with the network down (the proxy that the app's requests go through refuses them) until
     *  the toast of the failed request shows its code. */
    public static void offline(View tap, String code) {
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1");
        try {
            tap.performClick();
            assertTrue(Host.idleUntil(() -> ShadowToast.showedToast(code)));
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    /** The device's clock (android.text.format.Time's) at {@code hour}:30 UTC; it only moves forward. */
    public static void atHour(int hour) {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertTrue(SystemClock.setCurrentTimeMillis(hour * 3600000L + 1800000L));
    }

    /** The views of a type in the dialog on screen (a picker's wheels, its 确定). */
    public static <T extends View> List<T> inDialog(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type, found);
        return found;
    }

    /** Drags a wheel up by {@code items} rows. */
    public static void spin(PickerScrollView wheel, int items) {
        float y = wheel.getHeight() / 2f, to = y - items * wheel.getHeight() / 5f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, to, 0));
        settle();
    }

    /** Taps 确定 on the picker dialog on screen. */
    public static void confirm() {
        for (TextView t : inDialog(TextView.class)) {
            if (t.getText().toString().equals("确定")) {
                t.performClick();
            }
        }
        settle();
    }

    private static <T> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }
}
