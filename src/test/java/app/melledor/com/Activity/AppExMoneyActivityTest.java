/*
 * Drives the withdrawal screen against a test backend: a member is logged in and credited, the
 * wallet screen's withdraw step supplies the amount, and the commit button is pressed. Without a
 * bound account the screen toasts and starts the account form. Once that form saves the phone
 * number, the same withdrawal goes through, lowering the balance and adding a withdrawal row. The
 * second test checks the amounts the screen or the server refuse, and that a blank account is not
 * stored.
 */
package app.melledor.com.Activity;

import static app.melledor.com.Activity.MoneyActivityTest.next;
import static app.melledor.com.Activity.MoneyActivityTest.open;
import static app.melledor.com.Activity.MoneyActivityTest.text;
import static app.melledor.com.Activity.MoneyActivityTest.withdraw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.melledor.com.Members;
import app.melledor.com.R;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class AppExMoneyActivityTest {
    static final String BIND_FIRST = "请先绑定支付宝方可提现";

    @Test
    public void withdrawToTheAlipayAccountBoundFirst() throws Exception {
        Host.backend();
        WalletMember m = WalletMember.login();
        Host.backend().credit(m.id, 0, 450);
        // The amount comes from the wallet screen's withdraw step rather than a literal, so the
        // hand-off between the two screens is covered.
        ActivityController<AppExMoneyActivity> ex = exMoney(withdraw(open()));
        AppExMoneyActivity a = ex.get();
        assertEquals("200.0", text(a, R.id.et_tixianMoney));
        assertEquals(m.name, text(a, R.id.tv_alias));

        a.findViewById(R.id.btn_commit).performClick();
        assertEquals(BIND_FIRST, ShadowToast.getTextOfLatestToast());
        // Pausing the form and resuming it after the account form finishes mirrors leaving and
        // coming back; the bound account must show after the resume.
        ex.pause();
        ChangePayActivity pay = Robolectric.buildActivity(ChangePayActivity.class, next()).setup().get();
        ((EditText) pay.findViewById(R.id.datatitleid)).setText(m.tel);
        pay.findViewById(R.id.submitid).performClick();
        assertTrue(pay.isFinishing());
        ex.resume();
        assertEquals(m.tel, text(a, R.id.tv_zhifubaoAccount));

        a.findViewById(R.id.btn_commit).performClick();
        // The request is asynchronous, so the test idles until the success toast appears.
        assertTrue(Host.idleUntil(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast())));
        Intent back = next();
        assertEquals(MoneyActivity.class.getName(), back.getComponent().getClassName());
        MoneyActivity wallet = open();
        // 450 credited minus 200 withdrawn leaves 250, and the 200 shows as paid out.
        assertEquals("250", text(wallet, R.id.balance_id));
        assertEquals("200", text(wallet, R.id.pay_money_out_id));
        SwipeRecyclerView list = WalletMember.open(MoneyAllOutActivity.class, 1);
        assertEquals("提现金额：200 元", WalletMember.row(list, 0));
    }

    /** Under 200, empty or not a number, the screen asks for the account again and sends nothing; more than the
     *  balance the server refuses; an empty account is not saved. */
    @Test
    public void refusedWithdrawals() throws Exception {
        Host.backend();
        WalletMember m = WalletMember.login();
        Host.backend().credit(m.id, 0, 250);
        // The account is bound directly in preferences, so any jump to the account form is caused
        // by the amount alone.
        Members.car().edit().putString("m_aliPay", m.tel).commit();
        // 199.99 is just under the 200 minimum, and "" and "." are not numbers; each gets the same
        // toast and account form as an unbound account.
        for (String amount : new String[]{"199.99", "", "."}) {
            AppExMoneyActivity a = exMoney(amount).get();
            a.findViewById(R.id.btn_commit).performClick();
            assertEquals(BIND_FIRST, ShadowToast.getTextOfLatestToast());
            assertEquals(ChangePayActivity.class.getName(), next().getComponent().getClassName());
        }
        AppExMoneyActivity a = exMoney("300").get();
        a.findViewById(R.id.btn_commit).performClick();
        // 300 passes the screen's check but exceeds the balance of 250, so the server refuses it
        // and the balance stays 250.
        assertTrue(Host.idleUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(MoneyActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("250", text(open(), R.id.balance_id));

        ChangePayActivity pay = Robolectric.buildActivity(ChangePayActivity.class).setup().get();
        ((EditText) pay.findViewById(R.id.datatitleid)).setText(" ");
        // A lone space counts as empty: the form stays open and the account bound earlier is kept.
        pay.findViewById(R.id.submitid).performClick();
        assertEquals("必填项不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertEquals(m.tel, Members.car().getString("m_aliPay", ""));
    }

    /**
     * Opens the withdrawal screen with the amount in the m_money extra. It returns the controller,
     * so tests can pause and resume the screen.
     */
    static ActivityController<AppExMoneyActivity> exMoney(String amount) {
        return Robolectric.buildActivity(AppExMoneyActivity.class,
                new Intent(Host.context(), AppExMoneyActivity.class).putExtra("m_money", amount)).setup();
    }
}
