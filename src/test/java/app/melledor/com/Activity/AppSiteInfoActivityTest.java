/*
 * Tests the message list screen against a test backend. Every member sees two shared notices.
 * Unread notices get a "<New> " prefix and a red title; once opened they show black and without
 * the prefix. The paging test adds 23 notices for the member and leaves load more, refresh and
 * failure to the shared paging helpers.
 */
package app.melledor.com.Activity;

import static app.melledor.com.Activity.WalletMember.failThenLoadMore;
import static app.melledor.com.Activity.WalletMember.open;
import static app.melledor.com.Activity.WalletMember.pages;
import static app.melledor.com.Activity.WalletMember.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.melledor.com.Members;
import app.melledor.com.R;
import backend.Backend;
import backend.Peek;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class AppSiteInfoActivityTest {

    @Test
    public void unreadMessagesMarkedUntilOpened() throws Exception {
        Host.backend();
        WalletMember m = WalletMember.login();
        SwipeRecyclerView list = open(AppSiteInfoActivity.class, 2);
        assertEquals("<New> 安全提示", row(list, 0));
        // 0xFFFF0000 is opaque red for unread; after opening, 0xFF000000 is opaque black.
        assertEquals(0xFFFF0000, title(list, 0).getCurrentTextColor());
        assertEquals("<New> 欢迎使用", row(list, 1));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content_view).performClick();
        Intent open = MoneyActivityTest.next();
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        // The web screen receives the notice's type_id and the member's id as extras.
        assertEquals("0", open.getStringExtra("type_id"));
        assertEquals(m.id, open.getStringExtra("u_id"));
        WebView web = Robolectric.buildActivity(WebActivity.class, open).setup().get().findViewById(R.id.web_id);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page the WebView loaded is fetched back from the backend to check that it holds the
        // notice's text.
        assertTrue(url, Members.page(url).contains("上车前请核对车牌号与司机信息。"));

        // Reopening the list reads it from the server again: only the opened notice loses its
        // mark, and the other stays unread.
        SwipeRecyclerView again = open(AppSiteInfoActivity.class, 2);
        assertEquals("安全提示", row(again, 0));
        assertEquals(0xFF000000, title(again, 0).getCurrentTextColor());
        assertEquals("<New> 欢迎使用", row(again, 1));
    }

    /** The member's 23 notices and the two everyone has: two loads more show pages 2 and 3, a pull to refresh
     *  page 1 alone, and a failed request leaves neither the spinner nor the footer loading. */
    @Test
    public void messagesPagedRefreshedAndFailing() throws Exception {
        Backend b = Host.backend();
        WalletMember m = WalletMember.login();
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        for (int i = 1; i <= 23; i++) {
            // Each date is i minutes after now, so 通知23 is the newest and lists first.
            Peek.add(b, "notices", "member_id", m.id, "title", "通知" + i, "content", "",
                    "create_date", LocalDateTime.now().plusMinutes(i).format(f));
        }
        // Row i maps 0 to 22 onto 通知23 down to 通知1, 23 onto 安全提示 and 24 onto 欢迎使用, making 25 rows
        // in all.
        failThenLoadMore(pages(AppSiteInfoActivity.class, 25,
                i -> "<New> " + (i < 23 ? "通知" + (23 - i) : i == 23 ? "安全提示" : "欢迎使用")), 20);
    }

    /**
     * The row must already be bound, or findViewHolderForAdapterPosition has no holder to return.
     */
    static TextView title(SwipeRecyclerView list, int i) {
        return list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_title);
    }
}
