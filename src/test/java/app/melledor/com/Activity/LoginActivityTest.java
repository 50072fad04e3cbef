/*
 * Drives the login screen under Robolectric with Host.backend() set up first in each test. A
 * member registered through Members asks for a code, and the screen fills the code in. A password
 * submit must then finish the screen, store the login in the shared preferences from Members.car()
 * and start the main screen. The second test walks the refusals in order on one screen, because
 * each later step reuses the code and countdown state the earlier steps left. The third test
 * checks the three social buttons.
 */
package app.melledor.com.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.melledor.com.MainActivity;
import app.melledor.com.Members;
import app.melledor.com.R;
import backend.Backend;
import backend.Peek;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static TextView text(android.app.Activity a, int id) {
        return a.findViewById(id);
    }

    private static String shown(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Enters the phone and taps the get-code button; callers read the outcome afterwards from the
     * toast or the code field.
     */
    private static void askCode(LoginActivity login, String tel) {
        text(login, R.id.phoneid).setText(tel);
        text(login, R.id.get_code_id).performClick();
    }

    @Test
    public void logsInWithCodeAndPasswordAndOpensTheMapLoggedIn() throws Exception {
        Backend backend = Host.backend();
        String tel = Members.newTel();
        Members.register(tel);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        askCode(login, tel);
        // The code is in its field right after the tap, before any idling: four digits with a
        // non-zero first one, such as 4071.
        assertTrue(text(login, R.id.codeid).getText().toString().matches("[1-9]\\d{3}"));
        // The password is submitted only after the code-sent toast shows that the request has
        // returned.
        assertTrue(Host.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        text(login, R.id.pwdid).setText(Members.PWD);
        text(login, R.id.submitid).performClick();
        // Finishing the login screen marks success, and the checks below rely on the request
        // having completed by then.
        assertTrue(Host.idleUntil(login::isFinishing));
        assertEquals("action=login", Peek.query(backend, "login"));
        // The intent the login started is reused below to build the main screen, so that screen
        // receives whatever the login passed on.
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        SharedPreferences car = Members.car();
        // m_isLogin must read "1"; with the empty default, a missing key fails the check.
        assertEquals("1", car.getString("m_isLogin", ""));
        assertEquals(tel, car.getString("m_phone", ""));

        // A fixed position and address are set before the main screen, which shows the map, is
        // built.
        Host.locate(Host.LAT, Host.LNG, "北京市东城区东长安街", "北京市");
        View header = ((NavigationView) Robolectric.buildActivity(MainActivity.class, main).setup().get()
                .findViewById(R.id.nav_view)).getHeaderView(0);
        // The nickname is 用户 followed by the phone from index 7, which is the last four digits of
        // an 11-digit number: 13700001234 gives 用户1234.
        assertEquals("用户" + tel.substring(7), shown(header, R.id.nick_name_id));
        assertEquals("手机号" + tel, shown(header, R.id.user_tel_id));
        ImageView picture = header.findViewById(R.id.header_image_id);
        // The avatar loads asynchronously, so the test idles until a bitmap drawable is set.
        assertTrue(Host.idleUntil(() -> picture.getDrawable() instanceof BitmapDrawable));
    }

    @Test
    public void refusesAShortPhoneAWrongCodeAndAWrongPassword() throws Exception {
        Host.backend();
        String tel = Members.newTel();
        Members.register(tel);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A seven-digit number is refused before any request is made, and the code field stays
        // empty.
        askCode(login, "1370000");
        assertEquals("请填写11位手机号", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(login, R.id.codeid).getText().toString());

        askCode(login, tel);
        TextView getCode = text(login, R.id.get_code_id);
        // The get-code button stops being clickable while its countdown runs.
        assertFalse(getCode.isClickable());
        assertTrue(Host.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        String code = text(login, R.id.codeid).getText().toString();
        // Picks a code that must differ from the real one: 1234, or 4321 when the real code is
        // 1234.
        text(login, R.id.codeid).setText(code.equals("1234") ? "4321" : "1234");
        text(login, R.id.pwdid).setText(Members.PWD);
        text(login, R.id.submitid).performClick();
        // A mismatched code is refused at once with a toast, without waiting on any request.
        assertEquals("请填验证码", ShadowToast.getTextOfLatestToast());

        text(login, R.id.codeid).setText(code);
        text(login, R.id.pwdid).setText("wrong1");
        text(login, R.id.submitid).performClick();
        assertTrue(Host.idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A wrong password keeps the screen open and stores no login; the default "0" also covers
        // a missing key.
        assertFalse(login.isFinishing());
        assertEquals("0", Members.car().getString("m_isLogin", "0"));

        // Advancing the main looper by 61 seconds ends the countdown that the second code request
        // started, which restores the label and clickability.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());
    }

    @Test
    public void weChatReachesTheSdkWeiboAndQqAreNotAvailableYet() throws Exception {
        Host.backend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.wb_btn).performClick();
        assertEquals("微博正在申请审核中...", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.qq_btn).performClick();
        assertEquals("QQ正在申请审核中...", ShadowToast.getTextOfLatestToast());
        // Toasts are cleared so the null check below proves that WeChat shows no toast, instead of
        // finding the QQ toast.
        ShadowToast.reset();
        login.findViewById(R.id.wx_btn).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        String sdk = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").toString();
        // The WeChat SDK log must name the app id and report a failed send; the log itself is the
        // failure message.
        assertTrue(sdk, sdk.contains("appId = YOUR_WECHAT_LOGIN_APP_ID") && sdk.contains("sendReq failed"));
        assertNull(shadowOf(login).getNextStartedActivity());
        // The WeChat tap finishes the login screen without starting another activity.
        assertTrue(login.isFinishing());
    }
}
