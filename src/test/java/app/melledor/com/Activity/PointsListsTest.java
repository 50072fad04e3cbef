/*
 * Checks the points income and spending lists: rows newest first with ten to a page, load more and
 * refresh, failing requests, and the empty state. Records come from backend credits and
 * WalletMember payments, and the lists are read with WalletMember's static helpers.
 */
package app.melledor.com.Activity;

import static app.melledor.com.Activity.WalletMember.footer;
import static app.melledor.com.Activity.WalletMember.failThenLoadMore;
import static app.melledor.com.Activity.WalletMember.open;
import static app.melledor.com.Activity.WalletMember.pages;
import static app.melledor.com.Activity.WalletMember.row;
import static app.melledor.com.Activity.WalletMember.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.melledor.com.R;
import backend.Backend;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class PointsListsTest {

    @Test
    public void pointsReceivedPageByPageNewestFirst() throws Exception {
        Backend b = Host.backend();
        WalletMember m = WalletMember.login();
        // Credits of 1 to 12 points make twelve records, two more than the first page.
        for (int i = 1; i <= 12; i++) b.credit(m.id, i, 0);
        SwipeRecyclerView list = open(PointsAllRecActivity.class, 10);
        assertEquals("收入：12 积分", row(list, 0));
        WalletMember.drag(list, -2000);
        assertTrue(Host.idleUntil(() -> rows(list) == 12));
        // Newest first, the tenth row is 3, and the last row, shown after load more, is 1.
        assertEquals("收入：3 积分", row(list, 9));
        assertEquals("收入：1 积分", row(list, 11));
    }

    /** On both points lists two loads more show pages 2 and 3, a pull to refresh page 1 alone, and a failed
     *  request leaves neither the spinner nor the footer loading. */
    @Test
    public void pointsPagedRefreshedAndFailing() throws Exception {
        Backend b = Host.backend();
        WalletMember m = WalletMember.login();
        for (int i = 1; i <= 25; i++) b.credit(m.id, i, 0);
        // Each of the 25 payments spends the same amount as one credit above, so both lists hold
        // 25 rows.
        for (int i = 1; i <= 25; i++) m.payByPoints(String.valueOf(i));
        // The label for index i carries the amount 25 − i: index 0 is 25 and index 24 is 1.
        failThenLoadMore(pages(PointsAllRecActivity.class, 25, i -> "收入：" + (25 - i) + " 积分"), 20);
        failThenLoadMore(pages(PointsAllOutActivity.class, 25, i -> "支出：" + (25 - i) + " 积分"), 20);
    }

    @Test
    public void pointsSpentListed() throws Exception {
        Host.backend();
        WalletMember m = WalletMember.login();
        Host.backend().credit(m.id, 50, 0);
        m.payByPoints("12");
        m.payByPoints("8.5");
        SwipeRecyclerView list = open(PointsAllOutActivity.class, 2);
        // Decimal amounts show as entered, and the later payment of 8.5 comes first.
        assertEquals("支出：8.5 积分", row(list, 0));
        assertEquals("支出：12 积分", row(list, 1));
    }

    /** A member with nothing on a list sees the "no data" footer once the loading cover is gone. */
    @Test
    public void emptyListsSayNoData() throws Exception {
        Host.backend();
        WalletMember.login();
        // A raw Class array lets both screens run through the same checks.
        for (Class<? extends Activity> c : new Class[]{PointsAllRecActivity.class, PointsAllOutActivity.class}) {
            Activity a = Robolectric.buildActivity(c).setup().get();
            SwipeRecyclerView list = a.findViewById(R.id.recycler_view);
            // The class name is the failure message, so a failure shows which screen failed.
            assertTrue(c.getSimpleName(), Host.idleUntil(() -> "暂时没有数据".equals(footer(list))));
            // The loading cover must be hidden as well as the footer shown.
            assertEquals(View.GONE, a.findViewById(R.id.content_view_line_id).getVisibility());
            assertEquals(0, rows(list));
        }
    }
}
