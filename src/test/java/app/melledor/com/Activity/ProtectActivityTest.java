/*
 * Tests the safety screen and the two phone forms it leads to. Each save is checked three ways:
 * the form finishes with a success toast, the phone is stored in the shared preferences, and the
 * server's member info returns it. The first test builds a second safety screen to see the state
 * after a save.
 */
package app.melledor.com.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.melledor.com.Members;
import app.melledor.com.R;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class ProtectActivityTest {
    @Test
    public void showsTheEmergencyContactSetsItAndOpensTheSafetyPages() throws Exception {
        Host.backend();
        String id = Members.signIn(), contact = Members.newTel();
        ProtectActivity safety = Robolectric.buildActivity(ProtectActivity.class).setup().get();
        TextView state = safety.findViewById(R.id.link_man_id);
        // A member without a contact sees 未申请 once the reply has arrived.
        assertTrue(Host.idleUntil(() -> state.getText().toString().equals("未申请")));
        safety.findViewById(R.id.link_man_line_id).performClick();
        EditLinkManTelActivity edit = Accounts.next(safety, EditLinkManTelActivity.class);
        TextView field = edit.findViewById(R.id.datatitleid);
        // With no contact set, the form starts with "0" rather than empty.
        assertEquals("0", field.getText().toString());
        field.setText(contact);
        edit.findViewById(R.id.submitid).performClick();
        assertTrue(Host.idleUntil(edit::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(contact, Members.car().getString("m_linkManTel", ""));
        assertEquals(contact, Members.call("getMembersApplicedInfo", "memberid", id).getJSONObject("data").getString("link_man_tel"));
        // A freshly built safety screen fetches the data again and must show 已添加.
        TextView again = Robolectric.buildActivity(ProtectActivity.class).setup().get().findViewById(R.id.link_man_id);
        assertTrue(Host.idleUntil(() -> again.getText().toString().equals("已添加")));

        safety.findViewById(R.id.recode_line_id).performClick();
        // Each of these lines opens a page whose text contains the asserted title.
        assertTrue(Accounts.openedPage(safety).contains("行程录音"));
        safety.findViewById(R.id.location_line_id).performClick();
        assertTrue(Accounts.openedPage(safety).contains("实时位置"));
    }

    @Test
    public void savesTheReferrersPhoneButNotAnEmptyOne() throws Exception {
        Host.backend();
        String id = Members.signIn(), referrer = Members.newTel();
        EditIntroduceManTelActivity edit = Robolectric.buildActivity(EditIntroduceManTelActivity.class).setup().get();
        TextView field = edit.findViewById(R.id.datatitleid);
        // An empty submit is refused with a toast, and the form stays open.
        edit.findViewById(R.id.submitid).performClick();
        assertEquals("必填项不能为空", ShadowToast.getTextOfLatestToast());
        field.setText(referrer);
        edit.findViewById(R.id.submitid).performClick();
        assertTrue(Host.idleUntil(edit::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(referrer, Members.car().getString("m_introduceManTel", ""));
        assertEquals(referrer, Members.call("getMembersApplicedInfo", "memberid", id).getJSONObject("data").getString("introduce_man_tel"));
    }
}
