/*
 * Robolectric test of the screen for naming the person a car is called for: with the backend
 * started through Host.backend, it fills the name and phone fields, presses the submit button and
 * reads the latest toast for each refusal. It then checks that no refusal started another screen
 * and that the title's back button starts MainActivity.
 */
package app.melledor.com.Activity;

import static app.melledor.com.Rider.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.melledor.com.MainActivity;
import app.melledor.com.R;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class SetManActivityTest {
    @Test
    public void aMissingNameOrPhoneOrABadPhoneIsRefusedAndBackReturnsToTheMap() throws Exception {
        Host.backend();
        SetManActivity man = Robolectric.buildActivity(SetManActivity.class).setup().get();
        EditText name = man.findViewById(R.id.start_id);
        EditText phone = man.findViewById(R.id.end_id);
        // Only the phone is filled, so the empty name alone triggers the missing-field toast.
        phone.setText("13912345678");
        click(man, R.id.m_do_btn_id);
        assertEquals("请输入名称和电话", ShadowToast.getTextOfLatestToast());
        name.setText("王小明");
        phone.setText("");
        click(man, R.id.m_do_btn_id);
        assertEquals("请输入名称和电话", ShadowToast.getTextOfLatestToast());
        // This number has eleven digits yet is refused with the eleven-digit toast, so the check
        // looks at more than the length.
        phone.setText("12912345678");
        click(man, R.id.m_do_btn_id);
        assertEquals("请填写11位手机号", ShadowToast.getTextOfLatestToast());
        // None of the three refusals above started another activity.
        assertNull(shadowOf(man).getNextStartedActivity());
        click(man, R.id.titleBackid);
        assertEquals(MainActivity.class.getName(), shadowOf(man).getNextStartedActivity().getComponent().getClassName());
    }
}
