/*
 * Tests registration. The register screen is reached from the login screen, a new phone is given a
 * code and a password, and the member must end up logged in on the main screen with an account
 * that works for a server login. The second test reuses one screen through a wrong code, an empty
 * password and a phone registered meanwhile, and each attempt is refused. The third test checks
 * the agreement link.
 */
package app.melledor.com.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.melledor.com.MainActivity;
import app.melledor.com.Members;
import app.melledor.com.R;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * Sets the text of the register screen's field with the given id.
     */
    private static void fill(RegisterActivity reg, int id, String text) {
        ((TextView) reg.findViewById(id)).setText(text);
    }

    @Test
    public void registersFromTheLoginScreenAndOpensTheMapLoggedIn() throws Exception {
        Host.backend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.regid).performClick();
        RegisterActivity reg = Accounts.next(login, RegisterActivity.class);
        String tel = Members.newTel();
        fill(reg, R.id.phoneid, tel);
        reg.findViewById(R.id.get_code_id).performClick();
        // The code is filled in before any idling: four digits with a non-zero first one.
        assertTrue(((TextView) reg.findViewById(R.id.codeid)).getText().toString().matches("[1-9]\\d{3}"));
        assertTrue(Host.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        fill(reg, R.id.pwdid, Members.PWD);
        reg.findViewById(R.id.conf_submit_id).performClick();
        assertTrue(Host.idleUntil(reg::isFinishing));
        Accounts.next(reg, MainActivity.class);
        SharedPreferences car = Members.car();
        assertEquals("1", car.getString("m_isLogin", ""));
        assertEquals(tel, car.getString("m_phone", ""));
        // The stored name is 用户 followed by the phone from index 7.
        assertEquals("用户" + tel.substring(7), car.getString("m_name", ""));
        // With true as the default, this check fails unless false was actually stored.
        assertFalse(car.getBoolean("m_isAgent", true));
        // A server login with the same phone and password must now return status "1".
        assertEquals("1", Members.call("login", "tel", tel, "pwd", Members.PWD).getString("status"));
    }

    @Test
    public void refusesAWrongCodeAnEmptyPasswordAndAPhoneAlreadyRegistered() throws Exception {
        Host.backend();
        String tel = Members.newTel();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(reg, R.id.phoneid, tel);
        reg.findViewById(R.id.get_code_id).performClick();
        assertTrue(Host.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        String code = ((TextView) reg.findViewById(R.id.codeid)).getText().toString();
        // Picks a code that must differ from the real one: 1234, or 4321 when the real code is
        // 1234.
        fill(reg, R.id.codeid, code.equals("1234") ? "4321" : "1234");
        fill(reg, R.id.pwdid, Members.PWD);
        reg.findViewById(R.id.conf_submit_id).performClick();
        assertEquals("请填验证码", ShadowToast.getTextOfLatestToast());
        // The refused attempt created no account, so a server login returns status "0".
        assertEquals("0", Members.call("login", "tel", tel, "pwd", Members.PWD).getString("status"));

        // Registering the phone outside the screen makes the next valid attempt meet an existing
        // account.
        Members.register(tel);
        fill(reg, R.id.codeid, code);
        fill(reg, R.id.pwdid, "");
        reg.findViewById(R.id.conf_submit_id).performClick();
        // An empty password is refused with the length toast before any request is made.
        assertEquals("请填写6-18位密码", ShadowToast.getTextOfLatestToast());
        fill(reg, R.id.pwdid, "another1");
        reg.findViewById(R.id.conf_submit_id).performClick();
        assertTrue(Host.idleUntil(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(reg.isFinishing());
        // The default "0" also passes when the key is absent, so both "never set" and "set to 0"
        // count as not logged in.
        assertEquals("0", Members.car().getString("m_isLogin", "0"));
    }

    @Test
    public void userAgreementOpensTheTermsPage() throws Exception {
        Host.backend();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        reg.findViewById(R.id.law_id).performClick();
        // The agreement link opens a page whose text contains the user service agreement title.
        assertTrue(Accounts.openedPage(reg).contains("用户服务协议"));
    }
}
