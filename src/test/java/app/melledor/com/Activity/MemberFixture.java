package app.melledor.com.Activity;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONObject;

import start.Host;

/** The state these tests need, made over the backend's own protocol through the proxy (the backend keeps it per JVM). */
final class MemberFixture {
    private static final Random RANDOM = new Random();

    private MemberFixture() {
    }

    static SharedPreferences car() {
        return Host.context().getSharedPreferences("car", Context.MODE_PRIVATE);
    }

    /** Registers a new member (a fresh phone number) and stores the login as LoginActivity does; returns its id. */
    static String login() throws Exception {
        JSONObject r;
        String tel;
        do {
            tel = "139" + String.format("%08d", RANDOM.nextInt(100000000));
            r = post("http://api.example/", "reg", "tel", tel, "pwd", "secret1");
        } while (!r.getString("status").equals("1"));
        String id = r.getJSONObject("data").getString("id");
        car().edit().putString("m_isLogin", "1").putString("m_memberid", id).putString("m_phone", tel).commit();
        return id;
    }

    /** Places an order as the map screen does: kind "webcar", "agent" or "samecar"; returns its id. */
    static String order(String memberId, String kind, String from, String to) throws Exception {
        JSONObject r = post("http://app.transit-service.example/", kind.equals("samecar") ? "saveSameWebCar" : "saveDr",
                "id", memberId, "s_name", from, "s_x", "39.91", "s_y", "116.40", "e_name", to, "e_x", "39.95",
                "e_y", "116.45", "s_tel", "13900000000", "all_price", "25", "is_agent", kind.equals("agent") ? "1" : "0",
                "is_order", "0", "order_time", "", "man_num", "1", "car_id", "0", "devicetype", "1", "devicenumber", "");
        return r.getJSONObject("data").getString("id");
    }

    static JSONObject post(String host, String action, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(host + "?action=" + action).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        return new JSONObject(new String(get(c), "UTF-8"));
    }

    /** The bytes the backend serves at a path it returned (an uploaded image). */
    static byte[] file(String path) throws Exception {
        return get((HttpURLConnection) new URL("http://api.example/" + path).openConnection());
    }

    private static byte[] get(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return b.toByteArray();
        }
    }
}
