package app.melledor.com.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.IntFunction;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import app.melledor.com.Members;
import app.melledor.com.R;
import start.Host;

/**
 * For the wallet tests: a member logged in on the phone (Members.signIn), its orders paid, a finger's drag, what
 * the served SwipeRecyclerView shows, and its pages loaded, refreshed and failing.
 */
final class WalletMember {
    final String id, tel, name;

    private WalletMember(String id, String tel, String name) {
        this.id = id;
        this.tel = tel;
        this.name = name;
    }

    static WalletMember login() throws Exception {
        String tel = Members.newTel(), id = Members.signIn(tel);
        return new WalletMember(id, tel, Members.car().getString("m_name", ""));
    }

    /** Pays {@code price} for a new express-car order from the points balance (points spent). */
    void payByPoints(String price) throws Exception {
        assertEquals("1", Members.call("payByPoints", "id", order(), "price", price).getString("status"));
    }

    /** Pays {@code price} for a new express-car order online (money spent). */
    void payOnline(String price) throws Exception {
        assertEquals("1", Members.call("payByOnline", "orderid", order(), "price", price, "points_pay_price", "0").getString("status"));
    }

    private String order() throws Exception {
        return Members.order(id, "webcar", "天安门", "王府井");
    }

    /** A finger dragged {@code dy} pixels down (negative: up) from the middle of {@code v}, then lifted. */
    static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The user pulls the list down to refresh: the spinner shows; on a phone the end of its animation, which
     *  Robolectric's animation runner does not report to the view, calls the refresh listener. */
    static void pullToRefresh(SwipeRefreshLayout r) throws Exception {
        drag(r, 1500);
        assertTrue(r.isRefreshing());
        Field l = SwipeRefreshLayout.class.getDeclaredField("mListener");
        l.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) l.get(r)).onRefresh();
    }

    /** Opens a list screen and waits for its first page of {@code n} rows. */
    static SwipeRecyclerView open(Class<? extends Activity> c, int n) {
        SwipeRecyclerView list = Robolectric.buildActivity(c).setup().get().findViewById(R.id.recycler_view);
        assertTrue(Host.idleUntil(() -> rows(list) == n));
        return list;
    }

    /** Opens a list screen on {@code total} rows (21 to 30, newest first; {@code title} gives row i's): two loads
     *  more show pages 2 and 3, then a pull to refresh page 1 alone. Returns the list, scrolled to the top. */
    static SwipeRecyclerView pages(Class<? extends Activity> c, int total, IntFunction<String> title) throws Exception {
        SwipeRecyclerView list = open(c, 10);
        for (int n : new int[]{20, total}) {
            drag(list, -2000);
            assertTrue(c.getSimpleName() + " " + n, Host.idleUntil(() -> rows(list) == n));
            assertEquals(title.apply(n - 1), row(list, n - 1));
        }
        list.scrollToPosition(0);
        Host.idle();
        SwipeRefreshLayout refresh = list.getRootView().findViewById(R.id.refresh_layout);
        pullToRefresh(refresh);
        assertTrue(Host.idleUntil(() -> !refresh.isRefreshing()));
        assertEquals(10, rows(list));
        assertEquals(title.apply(0), row(list, 0));
        assertEquals(title.apply(9), row(list, 9));
        list.scrollToPosition(0);
        Host.idle();
        return list;
    }

    /** On {@code list} at its first page, with the phone's requests failing (its proxy a port nobody listens on), a
     *  pull to refresh stops its spinner and a load more finishes; back online, a load more shows at least
     *  {@code n} rows (the list may go on to the next page). */
    static void failThenLoadMore(SwipeRecyclerView list, int n) throws Exception {
        SwipeRefreshLayout refresh = list.getRootView().findViewById(R.id.refresh_layout);
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("https.proxyPort", String.valueOf(port));
        try {
            int failed = ShadowToast.shownToastCount();
            pullToRefresh(refresh);
            assertTrue(Host.idleUntil(() -> !refresh.isRefreshing() && ShadowToast.shownToastCount() > failed));
            int toasts = ShadowToast.shownToastCount();
            drag(list, -2000);
            assertTrue(Host.idleUntil(() -> ShadowToast.shownToastCount() > toasts));
        } finally {
            Host.backend().proxy();
        }
        assertEquals(10, rows(list));
        list.scrollToPosition(0);
        Host.idle();
        drag(list, -2000);
        assertTrue("rows " + rows(list) + ", last toast " + ShadowToast.getTextOfLatestToast(),
                Host.idleUntil(() -> rows(list) >= n));
    }

    /** Rows shown, without the "load more" footer. */
    static int rows(SwipeRecyclerView list) {
        return list.getAdapter().getItemCount() - 1;
    }

    /** What the "load more" footer says, when it is in view. */
    static String footer(SwipeRecyclerView list) {
        TextView t = list.findViewById(R.id.tv_message);
        return t == null ? "" : t.getText().toString();
    }

    /** The title of row {@code i}, scrolled into view. */
    static String row(SwipeRecyclerView list, int i) {
        list.scrollToPosition(i);
        Host.idle();
        return ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_title)).getText().toString();
    }
}
