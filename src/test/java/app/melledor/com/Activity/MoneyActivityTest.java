/*
 * Checks the wallet screen's totals and links. A member is logged in through WalletMember and
 * credited points and money by the backend, then spends and withdraws, and the screen's figures
 * must match. The static helpers are shared with other tests: open waits until the wallet reply is
 * shown, withdraw taps the withdrawal button and reads the offered amount, and next reads the next
 * started activity from the application.
 */
package app.melledor.com.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.melledor.com.Members;
import app.melledor.com.R;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class MoneyActivityTest {

    @Test
    public void walletShowsPointsAndMoney() throws Exception {
        Host.backend();
        WalletMember m = WalletMember.login();
        // Credits 30 points and 450 money; the expectations below follow from these: points left
        // 30 − 12 = 18, balance 450 − 200 = 250.
        Host.backend().credit(m.id, 30, 450);
        m.payByPoints("12");
        m.payOnline("25");
        assertEquals("1", Members.call("appExtract", "memberid", m.id, "alipay", m.tel, "nickname", m.name,
                "money", "200").getString("status"));
        MoneyActivity a = open();
        assertEquals("18", text(a, R.id.all_points_id));
        assertEquals("30", text(a, R.id.rec_points_id));
        assertEquals("12", text(a, R.id.pay_points_id));
        assertEquals("450", text(a, R.id.rec_money_all_id));
        // The 25 paid online does not reduce the balance; only the 200 withdrawal does.
        assertEquals("250", text(a, R.id.balance_id));
        assertEquals("25", text(a, R.id.pay_money_all_id));
        assertEquals("200", text(a, R.id.pay_money_out_id));
        assertEquals(View.GONE, a.findViewById(R.id.load_applied_btn).getVisibility());
    }

    /** The four lines open their lists; a withdrawal is offered for the balance, at most 200. */
    @Test
    public void linesOpenTheListsAndWithdrawalOffersAtMost200() throws Exception {
        Host.backend();
        Host.backend().credit(WalletMember.login().id, 0, 450);
        MoneyActivity a = open();
        // Lines and list screens are paired by index, so both arrays must stay in the same order.
        int[] lines = {R.id.frame_money_mid_line_a_id, R.id.frame_money_mid_line_b_id, R.id.frame_points_mid_line_a_id,
                R.id.frame_points_mid_line_b_id};
        Class<?>[] lists = {MoneyAllRecActivity.class, MoneyAllOutActivity.class, PointsAllRecActivity.class,
                PointsAllOutActivity.class};
        for (int i = 0; i < 4; i++) {
            a.findViewById(lines[i]).performClick();
            assertEquals(lists[i].getName(), next().getComponent().getClassName());
        }
        // With 450 available, the offer is capped at 200 and passed as the string 200.0.
        assertEquals("200.0", withdraw(a));

        Host.backend().credit(WalletMember.login().id, 0, 150.5);
        // Below the cap, the whole balance is offered: 150.5 stays 150.5.
        assertEquals("150.5", withdraw(open()));
    }

    /** The wallet of the member logged in, once its reply has been shown. */
    static MoneyActivity open() {
        MoneyActivity a = Robolectric.buildActivity(MoneyActivity.class).setup().get();
        // The withdrawal button becoming visible signals that the reply was shown; withdraw taps
        // that button, so it must be visible first.
        assertTrue(Host.idleUntil(() -> a.findViewById(R.id.do_applied_btn).getVisibility() == View.VISIBLE));
        return a;
    }

    /** Taps 申请提现 and returns the amount the withdrawal screen is opened with. */
    static String withdraw(MoneyActivity a) {
        a.findViewById(R.id.do_applied_btn).performClick();
        Intent i = next();
        assertEquals(AppExMoneyActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("m_money");
    }

    static Intent next() {
        // Reads from the application's shadow, so the intent is found whichever activity started
        // it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
