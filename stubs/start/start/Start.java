// Starts the app on its host: the backend stand-in, then MainActivity under Robolectric on a phone at the given
// place (arguments: latitude longitude, default Host.LAT/LNG); prints what its first screen shows.
package start;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.melledor.com.MainActivity;

public class Start {
    static double lat = Host.LAT, lng = Host.LNG;

    public static void main(String[] args) {
        if (args.length > 1) {
            lat = Double.parseDouble(args[0]);
            lng = Double.parseDouble(args[1]);
        }
        Result r = JUnitCore.runClasses(FirstScreen.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class FirstScreen {
        @Test
        public void open() throws Exception {
            Host.backend();
            Host.locate(lat, lng, "北京市东城区东长安街1号", "北京市");
            final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Host.idleUntil(() -> false, 3000);
            System.out.println("MainActivity:");
            print(main.getWindow().getDecorView());
        }

        static void print(View v) {
            if (!v.isShown()) {
                return;
            }
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                System.out.println("  " + ((TextView) v).getText());
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    print(((ViewGroup) v).getChildAt(i));
                }
            }
        }
    }
}
