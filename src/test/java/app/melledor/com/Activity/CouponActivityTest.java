package app.melledor.com.Activity;

import static app.melledor.com.Activity.WalletMember.failThenLoadMore;
import static app.melledor.com.Activity.WalletMember.footer;
import static app.melledor.com.Activity.WalletMember.open;
import static app.melledor.com.Activity.WalletMember.pages;
import static app.melledor.com.Activity.WalletMember.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.melledor.com.R;
import backend.Backend;
import backend.Peek;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    @Test
    public void couponsListedWithTheExpiredMarked() throws Exception {
        Host.backend();
        WalletMember.login();
        SwipeRecyclerView list = open(CouponActivity.class, 2);
        assertEquals("夜间出行券", text(list, 0, R.id.tv_title));
        assertEquals("10", text(list, 0, R.id.tv_start_price));
        assertEquals("22点至次日6点可用", text(list, 0, R.id.tv_content));
        assertEquals("已过期", text(list, 0, R.id.tv_is_time_out));
        assertEquals("新用户立减券", text(list, 1, R.id.tv_title));
        assertEquals("", text(list, 1, R.id.tv_is_time_out));
    }

    /** The member's 23 coupons and the two everyone has: two loads more show pages 2 and 3, a pull to refresh
     *  page 1 alone, and a failed request leaves neither the spinner nor the footer loading. */
    @Test
    public void couponsPagedRefreshedAndFailing() throws Exception {
        Backend b = Host.backend();
        WalletMember m = WalletMember.login();
        for (int i = 1; i <= 23; i++) Peek.add(b, "coupons", "member_id", m.id, "title", "券" + i);
        failThenLoadMore(pages(CouponActivity.class, 25,
                i -> i < 23 ? "券" + (23 - i) : i == 23 ? "夜间出行券" : "新用户立减券"), 20);
    }

    /** With no member logged in the server answers no list: the cover goes and the footer says there is no data
     *  (the coupon and message screens). */
    @Test
    public void noMemberNoList() throws Exception {
        Host.backend();
        for (Class<? extends Activity> c : new Class[]{CouponActivity.class, AppSiteInfoActivity.class}) {
            Activity a = Robolectric.buildActivity(c).setup().get();
            SwipeRecyclerView list = a.findViewById(R.id.recycler_view);
            assertTrue(c.getSimpleName(), Host.idleUntil(() -> "暂时没有数据".equals(footer(list))));
            assertEquals(View.GONE, a.findViewById(R.id.content_view_line_id).getVisibility());
            assertEquals(0, rows(list));
        }
    }

    static String text(SwipeRecyclerView list, int row, int id) {
        WalletMember.row(list, row);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }
}
