/*
 * Tests the personal screen: the member's name, phone and trip counts, the forms it links to, and
 * logout. Data is set up through the backend and Members calls before the screen is built. Local
 * state is read and written through the shared preferences from Members.car(). The logout test
 * reuses one screen and changes m_second_step between a blocked attempt and an allowed one.
 */
package app.melledor.com.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.melledor.com.MainActivity;
import app.melledor.com.Members;
import app.melledor.com.R;
import backend.Backend;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {
    private static String text(PersonalActivity p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMemberTheTripCountsAndTheReferrerSetOnce() throws Exception {
        Backend backend = Host.backend();
        String tel = Members.newTel(), referrer = Members.newTel(), id = Members.signIn(tel);
        String order = Members.order(id, "webcar", "天安门", "王府井");
        // The order is accepted, set out, started and ended in this sequence, so one finished web
        // car trip is counted.
        backend.accept(order);
        backend.setOut(order);
        backend.startTrip(order);
        backend.endTrip(order);
        // Stores a referrer phone on the server, which the referrer tap must later quote in its
        // toast.
        Members.call("editmembermes", "type", "8", "memberid", id, "content", referrer);

        PersonalActivity p = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        assertEquals("用户" + tel.substring(7), text(p, R.id.person_nameid));
        assertEquals(tel, text(p, R.id.person_mobileid));
        // Trip counts arrive after the name and phone, so the test waits for them.
        assertTrue(Host.idleUntil(() -> text(p, R.id.webcar_num_id).equals("1")));
        assertEquals("0", text(p, R.id.agent_num_id));
        assertEquals("0", text(p, R.id.websamecar_num_id));
        p.findViewById(R.id.introduce_man_id).performClick();
        assertEquals("推荐人电话是" + referrer + "，请勿重复提交", ShadowToast.getTextOfLatestToast());
        // When a referrer is already set, the tap only shows a toast and opens nothing.
        assertNull(shadowOf(p).getNextStartedActivity());
    }

    @Test
    public void opensTheReferrerFormAlipayRealNameSettingsSuggestionAndComplaint() throws Exception {
        Host.backend();
        Members.signIn();
        PersonalActivity p = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        SharedPreferences car = Members.car();
        // "0" is stored when no referrer exists, and the tap is tested only after that value has
        // loaded.
        assertTrue(Host.idleUntil(() -> car.getString("m_introduceManTel", "").equals("0")));
        p.findViewById(R.id.introduce_man_id).performClick();
        Accounts.next(p, EditIntroduceManTelActivity.class);
        p.findViewById(R.id.changerealnameid).performClick();
        Accounts.next(p, AppTrueManActivity.class);
        p.findViewById(R.id.settingsid).performClick();
        Accounts.next(p, SettingsActivity.class);
        p.findViewById(R.id.suggest_id).performClick();
        Accounts.next(p, SuggestionActivity.class);
        p.findViewById(R.id.complain_id).performClick();
        Accounts.next(p, ComplainActivity.class);

        p.findViewById(R.id.changealipayid).performClick();
        ChangePayActivity pay = Accounts.next(p, ChangePayActivity.class);
        // An empty Alipay field is refused with a toast; a filled field finishes the form and is
        // stored locally under m_aliPay.
        pay.findViewById(R.id.submitid).performClick();
        assertEquals("必填项不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) pay.findViewById(R.id.datatitleid)).setText("pay@mail.example");
        pay.findViewById(R.id.submitid).performClick();
        assertTrue(pay.isFinishing());
        assertEquals("pay@mail.example", car.getString("m_aliPay", ""));
    }

    private static void confirmLogOut(PersonalActivity p) {
        p.findViewById(R.id.logoutid).performClick();
        // In this dialog the negative button is the one that proceeds with logout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
    }

    @Test
    public void logsOutOnlyWhenNoOrderIsUnderWay() throws Exception {
        Host.backend();
        String id = Members.signIn();
        SharedPreferences car = Members.car();
        // With m_second_step at 3, logout is refused and the member id is kept.
        car.edit().putString("m_second_step", "3").commit();
        PersonalActivity p = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        confirmLogOut(p);
        assertEquals("有未完成或进行中的订单", ShadowToast.getTextOfLatestToast());
        assertEquals(id, car.getString("m_memberid", ""));

        // With m_second_step at 1, the same screen now logs out.
        car.edit().putString("m_second_step", "1").commit();
        confirmLogOut(p);
        assertTrue(Host.idleUntil(p::isFinishing));
        assertEquals("您已成功退出", ShadowToast.getTextOfLatestToast());
        // Both values are reset to "0" rather than removed, and the main screen is started.
        assertEquals("0", car.getString("m_isLogin", ""));
        assertEquals("0", car.getString("m_memberid", ""));
        Accounts.next(p, MainActivity.class);
    }
}
