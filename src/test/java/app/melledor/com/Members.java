package app.melledor.com;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import start.Host;

/**
 * For the tests: members registered through the backend stand-in's own reg reply and logged in on the phone as
 * LoginActivity leaves it ("car" prefs), the backend's actions sent as the app sends them (through the JVM's proxy
 * settings Host.backend() made), and what it serves. The backend keeps its members for the JVM, so every member
 * gets a phone number of its own from the one sequence here.
 */
public final class Members {
    public static final String PWD = "secret1";
    private static final AtomicInteger SEQ = new AtomicInteger(10000);

    private Members() {
    }

    /** A phone number no member in this JVM has. */
    public static String newTel() {
        return "137" + String.format("%08d", SEQ.incrementAndGet());
    }

    /** Registers {@code tel} with {@link #PWD}, as RegisterActivity does; returns the member id. */
    public static String register(String tel) throws Exception {
        JSONObject r = call("reg", "tel", tel, "pwd", PWD);
        assertEquals(r.toString(), "1", r.getString("status"));
        return r.getJSONObject("data").getString("id");
    }

    /** Registers a new member and logs it in on the phone; returns its id. */
    public static String signIn() throws Exception {
        return signIn(newTel());
    }

    /** Registers {@code tel} and stores the keys LoginActivity writes from the login and profile replies; returns the id. */
    public static String signIn(String tel) throws Exception {
        String id = register(tel);
        JSONObject me = call("getmembers", "memberid", id).getJSONArray("data").getJSONObject(0);
        car().edit().putString("m_memberid", id).putString("m_isLogin", "1").putString("m_phone", tel)
                .putString("m_name", me.getString("nikename")).putString("m_img", me.getString("img")).commit();
        return id;
    }

    /** The app's "car" prefs, where the logged-in state lives. */
    public static SharedPreferences car() {
        return Host.context().getSharedPreferences("car", Context.MODE_PRIVATE);
    }

    /** Places an order as the map screen does: kind "webcar", "agent" or "samecar"; returns its id. */
    public static String order(String memberId, String kind, String from, String to) throws Exception {
        JSONObject r = call(kind.equals("samecar") ? "saveSameWebCar" : "saveDr", "id", memberId, "s_name", from,
                "s_x", "39.91", "s_y", "116.40", "e_name", to, "e_x", "39.95", "e_y", "116.45", "s_tel", "13900000000",
                "all_price", "25", "is_agent", kind.equals("agent") ? "1" : "0", "is_order", "0", "order_time", "",
                "man_num", "1", "car_id", "0", "devicetype", "1", "devicenumber", "");
        return r.getJSONObject("data").getString("id");
    }

    /** POSTs an action with its form values {@code kv} (name, value, ...) as the app does; returns the reply. */
    public static JSONObject call(String action, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        URLConnection c = new URL("https://api.example/?action=" + action).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(bytes(c), StandardCharsets.UTF_8));
    }

    /** What a GET of {@code url} answers, as text (a page, as the phone's web view loads it). */
    public static String page(String url) throws Exception {
        return new String(bytes(new URL(url).openConnection()), StandardCharsets.UTF_8);
    }

    /** The bytes the backend serves at a path it returned (an uploaded image). */
    public static byte[] file(String path) throws Exception {
        return bytes(new URL("https://api.example/" + path).openConnection());
    }

    private static byte[] bytes(URLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
