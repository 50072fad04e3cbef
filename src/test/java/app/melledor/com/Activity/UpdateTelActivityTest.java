/*
 * Robolectric tests of rebinding the signed-in member's phone number. The screen asks the backend
 * for a code, and the test reads that code back from the code field. A wrong code is refused. The
 * right code binds the new number, finishes the screen, stores the number in the member's
 * preferences and lets the backend log in with it. A short number is refused before any request,
 * and another member's number gets a code but fails to bind.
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

import app.melledor.com.MainActivity;
import app.melledor.com.Members;
import app.melledor.com.R;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class UpdateTelActivityTest {
    @Test
    public void refusesAWrongCodeThenBindsANewPhoneAndOpensTheMap() throws Exception {
        Host.backend();
        Members.signIn();
        // A fresh number, so binding it does not collide with an existing member.
        String tel = Members.newTel();
        UpdateTelActivity up = Robolectric.buildActivity(UpdateTelActivity.class).setup().get();
        ((TextView) up.findViewById(R.id.phoneid)).setText(tel);
        up.findViewById(R.id.get_code_id).performClick();
        TextView code = up.findViewById(R.id.codeid);
        // Requesting a code writes it into the code field itself, which lets the test read the
        // value the screen expects.
        String sent = code.getText().toString();
        // Four digits, with a non-zero first digit.
        assertTrue(sent.matches("[1-9]\\d{3}"));
        assertTrue(Host.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        // Any other four-digit value is wrong: 4321 is used, unless the sent code is 1234, in
        // which case 1234 is used.
        code.setText(sent.equals("1234") ? "4321" : "1234");
        up.findViewById(R.id.conf_submit_id).performClick();
        // The toast is read without idling the looper, so the wrong code is refused synchronously.
        assertEquals("请填验证码", ShadowToast.getTextOfLatestToast());

        code.setText(sent);
        up.findViewById(R.id.conf_submit_id).performClick();
        assertTrue(Host.idleUntil(up::isFinishing));
        // The finished screen is expected to start MainActivity.
        Accounts.next(up, MainActivity.class);
        assertEquals(tel, Members.car().getString("m_phone", ""));
        // Logging in with the new number and the shared test password succeeds, so the backend
        // holds the new binding.
        assertEquals("1", Members.call("login", "tel", tel, "pwd", Members.PWD).getString("status"));
    }

    @Test
    public void refusesAShortPhoneAndAPhoneOfAnotherMember() throws Exception {
        Host.backend();
        String mine = Members.newTel(), other = Members.newTel();
        Members.signIn(mine);
        Members.register(other);
        UpdateTelActivity up = Robolectric.buildActivity(UpdateTelActivity.class).setup().get();
        TextView phone = up.findViewById(R.id.phoneid);
        // Seven digits: refused at once with the eleven-digit toast.
        phone.setText("1371234");
        up.findViewById(R.id.get_code_id).performClick();
        assertEquals("请填写11位手机号", ShadowToast.getTextOfLatestToast());
        // A number already bound to another member still gets a code sent; the refusal only comes
        // when binding.
        phone.setText(other);
        up.findViewById(R.id.get_code_id).performClick();
        assertTrue(Host.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        // Submits with the code the screen filled in, so only the ownership of the number can make
        // the bind fail.
        up.findViewById(R.id.conf_submit_id).performClick();
        assertTrue(Host.idleUntil(() -> "绑定失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(up.isFinishing());
        // The failed bind leaves the locally stored phone unchanged.
        assertEquals(mine, Members.car().getString("m_phone", ""));
    }
}
