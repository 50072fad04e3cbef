/*
 * Robolectric tests of the suggestion, complaint and settings screens. A blank title is refused
 * with a toast and the screen stays open. A filled title is sent for the signed-in member, and the
 * screen finishes once the backend replies. The complaint screen goes through the same loop
 * because it is typed as a SuggestionActivity and uses the same field and button ids. Settings
 * shows "V" plus the build's version name, and its back button finishes it.
 */
package app.melledor.com.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.melledor.com.BuildConfig;
import app.melledor.com.Members;
import app.melledor.com.R;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class SuggestionActivityTest {
    @Test
    public void sendsASuggestionAndAComplaint() throws Exception {
        Host.backend();
        Members.signIn();
        SuggestionActivity suggest = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        ((TextView) suggest.findViewById(R.id.datatitleid)).setText("  ");
        suggest.findViewById(R.id.submitid).performClick();
        assertEquals("必填项不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(suggest.isFinishing());
        // The array is typed SuggestionActivity, so ComplainActivity must extend it; each screen
        // is submitted and checked the same way.
        for (SuggestionActivity s : new SuggestionActivity[]{suggest,
                Robolectric.buildActivity(ComplainActivity.class).setup().get()}) {
            ((TextView) s.findViewById(R.id.datatitleid)).setText("司机绕路了");
            s.findViewById(R.id.submitid).performClick();
            // Submission is asynchronous: Host.idleUntil runs the looper until the screen finishes
            // or the wait gives up.
            assertTrue(Host.idleUntil(s::isFinishing));
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void settingsShowTheVersionAndGoBack() throws Exception {
        Host.backend();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("V" + BuildConfig.VERSION_NAME, ((TextView) settings.findViewById(R.id.version_id)).getText().toString());
        settings.findViewById(R.id.backid).performClick();
        assertTrue(settings.isFinishing());
    }
}
