/*
 * Starts the map screen with the device placed in Shanghai. It checks that the price standards
 * load into the web car group, that the start field fills with the located address and that the
 * start latitude is saved in the car prefs.
 */
package app.melledor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    @Test
    public void mapScreenShowsPriceStandardsAndStartsAtTheDevice() throws Exception {
        Host.backend();
        Host.locate(31.2304, 121.4737, "上海市黄浦区人民大道200号", "上海市");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RadioGroup webCar = main.findViewById(R.id.three_rg);
        // The standards arrive after setup, so the looper runs until the group has children.
        assertTrue(Host.idleUntil(() -> webCar.getChildCount() > 0));
        assertEquals("8元起步", ((TextView) webCar.getChildAt(0)).getText().toString());
        assertTrue(Host.idleUntil(() -> ((TextView) main.findViewById(R.id.start_id)).getText().toString().contains("人民大道")));
        assertEquals("31.2304", Members.car().getString("t_firstLatStr", ""));
    }
}
