/*
 * Checks the money record lists that are filled from backend records: income and spending rows,
 * withdrawal rows, and paging through load more and pull to refresh. WalletMember's static helpers
 * open, drag and read the list, and rows appear newest first.
 */
package app.melledor.com.Activity;

import static app.melledor.com.Activity.WalletMember.failThenLoadMore;
import static app.melledor.com.Activity.WalletMember.footer;
import static app.melledor.com.Activity.WalletMember.open;
import static app.melledor.com.Activity.WalletMember.row;
import static app.melledor.com.Activity.WalletMember.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.melledor.com.Members;
import app.melledor.com.R;
import backend.Backend;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class MoneyListsTest {

    @Test
    public void moneyRecordsShowIncomeAndSpending() throws Exception {
        Host.backend();
        WalletMember m = WalletMember.login();
        Host.backend().credit(m.id, 0, 450);
        m.payOnline("25");
        // The 25 spent after the 450 credit is the newer record, so it takes row 0.
        SwipeRecyclerView list = open(MoneyAllRecActivity.class, 2);
        assertEquals("支出：25 元", row(list, 0));
        assertEquals("收入：450 元", row(list, 1));
    }

    @Test
    public void withdrawalsListed() throws Exception {
        Host.backend();
        WalletMember m = WalletMember.login();
        Host.backend().credit(m.id, 0, 450);
        assertEquals("1", Members.call("appExtract", "memberid", m.id, "alipay", m.tel, "nickname", m.name,
                "money", "200").getString("status"));
        SwipeRecyclerView list = open(MoneyAllOutActivity.class, 1);
        assertEquals("提现金额：200 元", row(list, 0));
    }

    /** Load more asks the next page until one comes back empty; a pull to refresh starts again from the first page;
     *  a failed request leaves neither the spinner nor the footer loading. */
    @Test
    public void loadMoreToTheEndAndRefreshFromTheTop() throws Exception {
        Backend b = Host.backend();
        WalletMember m = WalletMember.login();
        // Eleven income records of 1 to 11 money, one more than a first page of ten rows.
        for (int i = 1; i <= 11; i++) b.credit(m.id, 0, i);
        SwipeRecyclerView list = open(MoneyAllRecActivity.class, 10);
        // A long upward drag reaches the end of the list and triggers load more.
        WalletMember.drag(list, -2000);
        assertTrue(Host.idleUntil(() -> rows(list) == 11));
        // The eleventh row is the oldest record, the credit of 1.
        assertEquals("收入：1 元", row(list, 10));
        WalletMember.drag(list, -2000);
        // The next load more returns nothing, so the footer reports no more data and the count
        // stays at 11.
        assertTrue(Host.idleUntil(() -> "没有更多数据".equals(footer(list))));
        assertEquals(11, rows(list));

        b.credit(m.id, 0, 99);
        // The refresh gesture needs the list at its top, so the test scrolls there and lets the
        // layout settle.
        list.scrollToPosition(0);
        Host.idle();
        SwipeRefreshLayout refresh = list.getRootView().findViewById(R.id.refresh_layout);
        WalletMember.pullToRefresh(refresh);
        assertTrue(Host.idleUntil(() -> "收入：99 元".equals(row(list, 0))));
        // Refresh shows only the first page again: the new 99 on top and ten rows in all.
        assertEquals(10, rows(list));
        assertFalse(refresh.isRefreshing());
        // Twelve records now exist: the eleven credits plus the 99.
        failThenLoadMore(list, 12);
    }
}
