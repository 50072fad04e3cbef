// Stand-in for the phone the app runs on, under Robolectric: the backend stand-in reached through the proxy
// settings, the device's location and the geocoder's answer, push delivery, and the main looper run until a
// reply has arrived. Used by Start and by the tests.
package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.sdk.android.push.MessageReceiver;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.xutils.x;

import backend.Backend;

public final class Host {
    public static final double LAT = 39.908823, LNG = 116.397470;
    private static Backend backend;
    private static Path storage;

    private Host() {
    }

    /**
     * The backend stand-in, started once for the JVM on a free port, with the proxies pointed at it. xUtils keeps
     * the first Application it was given; each run under Robolectric has a new one, which it gets here. The app is
     * installed signed, and external storage stays the same from run to run, as on a phone.
     */
    public static synchronized Backend backend() throws Exception {
        if (backend == null) {
            backend = Backend.start(0, LAT, LNG);
            backend.proxy();
            backend.trust();
            storage = Files.createTempDirectory("phone-storage");
        }
        // one external storage for the phone, as the photo forms' static paths and FileProvider's cache expect
        ShadowEnvironment.setExternalStorageDirectory(storage);
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).signatures =
                new Signature[]{new Signature("3082010a0282010100c0ffee")};
        return backend;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sets the device's position and what the geocoder answers for it. */
    public static void locate(double lat, double lng, String address, String city) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        Address a = new Address(Locale.CHINA);
        a.setAddressLine(0, address);
        a.setAdminArea(city);
        a.setLocality(city);
        a.setLatitude(lat);
        a.setLongitude(lng);
        DeviceGeocoder.ANSWER.clear();
        DeviceGeocoder.ANSWER.add(a);
    }

    /** Delivers a push from the backend's own actions to the push receiver, as a notification. */
    public static void push(Backend.Push p) {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("source", "backend");
        context().sendBroadcast(new Intent(MessageReceiver.ACTION).setPackage(context().getPackageName())
                .putExtra(MessageReceiver.EXTRA_TITLE, p.title)
                .putExtra(MessageReceiver.EXTRA_SUMMARY, p.json)
                .putExtra(MessageReceiver.EXTRA_EXTRAS, extras));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads), for up to 10 s. */
    public static boolean idleUntil(Callable<Boolean> condition) {
        return idleUntil(condition, 10000);
    }

    public static boolean idleUntil(Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        try {
            while (true) {
                idle();
                if (condition.call()) {
                    return true;
                }
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
