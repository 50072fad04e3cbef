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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Random;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.melledor.com.R;
import start.Host;

/**
 * For the wallet tests: a member registered through the backend's reg reply and logged in on the phone as
 * LoginActivity leaves it ("car" prefs), the backend's actions called as the phone does, a finger's drag, and
 * what the served SwipeRecyclerView shows.
 */
final class WalletMember {
    private static final Random RANDOM = new Random();
    final String id, tel, name;

    private WalletMember(String id, String tel, String name) {
        this.id = id;
        this.tel = tel;
        this.name = name;
    }

    static WalletMember login() throws Exception {
        String tel = null;
        JSONObject r = null;
        for (int i = 0; i < 5 && (r == null || !"1".equals(r.getString("status"))); i++) { // a number not yet taken
            tel = String.format("136%08d", RANDOM.nextInt(100000000));
            r = call("reg", "tel", tel, "pwd", "123456");
        }
        assertEquals(r.toString(), "1", r.getString("status"));
        String id = r.getJSONObject("data").getString("id");
        String name = call("getmembers", "memberid", id).getJSONArray("data").getJSONObject(0).getString("nikename");
        Host.context().getSharedPreferences("car", 0).edit().putString("m_memberid", id).putString("m_isLogin", "1")
                .putString("m_phone", tel).putString("m_name", name).commit();
        return new WalletMember(id, tel, name);
    }

    /** Pays {@code price} for a new express-car order from the points balance (points spent). */
    void payByPoints(String price) throws Exception {
        assertEquals("1", call("payByPoints", "id", order(), "price", price).getString("status"));
    }

    /** Pays {@code price} for a new express-car order online (money spent). */
    void payOnline(String price) throws Exception {
        assertEquals("1", call("payByOnline", "orderid", order(), "price", price, "points_pay_price", "0").getString("status"));
    }

    private String order() throws Exception {
        return call("saveDr", "id", id, "s_name", "天安门", "s_x", "39.9088", "s_y", "116.3974", "e_name", "王府井",
                "e_x", "39.9140", "e_y", "116.4100", "all_price", "20", "is_agent", "0", "is_order", "0", "car_id", "1",
                "man_num", "1").getJSONObject("data").getString("id");
    }

    /** POSTs an action to the backend as the app does (through the JVM's proxy setting) and returns the reply. */
    static JSONObject call(String action, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/?action=" + action).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(get(c));
    }

    /** What a GET of {@code url} answers (as the phone's web view loads a page). */
    static String get(String url) throws Exception {
        return get((HttpURLConnection) new URL(url).openConnection());
    }

    private static String get(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return b.toString("UTF-8");
        }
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
