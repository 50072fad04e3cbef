package app.melledor.com;

import static app.melledor.com.Rider.choose;
import static app.melledor.com.Rider.text;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

import java.util.TimeZone;

import start.Host;

/** The fare shown for a route: MainActivity.mathTimePrice by the distance, the price standard and the hour. */
@RunWith(RobolectricTestRunner.class)
public class FareTest {
    /**
     * Kept when the test object is made, so restore can put back a default zone that a test
     * changes when it sets the hour.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        // Turns Robolectric's static animation switch back off for the tests that follow.
        ShadowView.setUseRealViewAnimations(false);
    }

    /** 快车 经济型 for 10 km: 8元 with 3 km included, then 2.0元/km and 2元 added from 6:00, 2.5元/km from 22:00 and
     *  3.0元/km from 1:00, with 1元 added at night. */
    @Test
    public void theFareFollowsTheHourOfTheDay() throws Exception {
        Host.backend();
        MainActivity main = CallCarTest.readyToCall();
        int[] hours = {0, 1, 5, 6, 21, 22};
        String[] fares = {"26.5", "30.0", "30.0", "24.0", "24.0", "26.5"};
        for (int i = 0; i < hours.length; i++) {
            // Worked through, the 7 km past the included 3 cost 14 at 2.0元/km, plus 2 added, for
            // 24.0. At 2.5元/km they cost 17.5, plus 1, for 26.5, and at 3.0元/km 21, plus 1, for
            // 30.0. Hours 0 and 22 fall in the 22:00 band, 1 and 5 in the 1:00 band, and 6 and 21
            // in the day band.
            Rider.atHour(hours[i]);
            choose(main, R.id.three_rg, 1);
            // Switching to the second standard and back makes the first one a fresh choice, so the
            // fare is worked out again for the new hour.
            choose(main, R.id.three_rg, 0);
            assertEquals(hours[i] + ":30", "大约10.0公里，15.0分钟，" + fares[i] + "元", text(main, R.id.distance_tv_id));
        }
    }

    @Test
    public void theFareFollowsTheKindAndTheDistance() throws Exception {
        Host.backend();
        MainActivity main = CallCarTest.readyToCall();
        Rider.atHour(10);
        choose(main, R.id.one_rg, 1);
        choose(main, R.id.two_rg, 0);
        // The 10 km are 5 past the included 5, so 39 plus 5 at 3.0元/km gives 54.0.
        assertEquals("39元 with 5 km included, then 3.0元/km", "大约10.0公里，15.0分钟，54.0元", text(main, R.id.distance_tv_id));
        choose(main, R.id.two_rg, 1);
        assertEquals("by the day", "大约10.0公里，15.0分钟，399.0元", text(main, R.id.distance_tv_id));
        choose(main, R.id.one_rg, 2);
        choose(main, R.id.four_rg, 0);
        assertEquals("by the seat", "大约10.0公里，15.0分钟，30.0元", text(main, R.id.distance_tv_id));

        // This end lies 0.018 degrees of latitude north of the start, about 2 km. At 10:00 that is
        // the 8元 start with 2 added, 10.0.
        Rider.picked("end_id", Host.LAT + .018, Host.LNG, "北京市东城区东四");
        MainActivity near = Rider.main();
        choose(near, R.id.three_rg, 0);
        assertEquals("within the 3 km included", "大约2.0公里，3.0分钟，10.0元", text(near, R.id.distance_tv_id));
    }
}
