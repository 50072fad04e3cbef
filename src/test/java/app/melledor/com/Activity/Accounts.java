package app.melledor.com.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import app.melledor.com.R;

import start.Host;

/** Members for the account tests: made through the backend's own reg/login replies, as LoginActivity stores them. */
final class Accounts {
    static final String PWD = "secret1";
    private static final AtomicInteger SEQ = new AtomicInteger(10000);

    private Accounts() {
    }

    static String newTel() {
        return "137" + String.format("%08d", SEQ.incrementAndGet());
    }

    /** One request to the backend (through the proxy Host.backend() set), as the app sends it. */
    static JSONObject call(String query) throws Exception {
        try (InputStream in = new URL("http://api.example/?" + query).openStream()) {
            return new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
        }
    }

    static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    /** Registers {@code tel} and stores the logged-in keys LoginActivity writes; returns the member id. */
    static String signIn(String tel) throws Exception {
        String id = call("action=reg&tel=" + tel + "&pwd=" + PWD).getJSONObject("data").getString("id");
        Host.context().getSharedPreferences("car", Context.MODE_PRIVATE).edit().putString("m_memberid", id)
                .putString("m_isLogin", "1").putString("m_phone", tel).putString("m_name", "用户" + tel.substring(7))
                .putString("m_img", "uploadfiles/avatar.png").commit();
        return id;
    }

    /** The screen {@code from} started next must be {@code screen}; returns it, set up. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent i = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** The page the WebActivity {@code from} started next loads, as the backend serves it. */
    static String openedPage(Activity from) throws Exception {
        WebActivity web = next(from, WebActivity.class);
        return page(shadowOf((WebView) web.findViewById(R.id.web_id)).getLastLoadedUrl());
    }
}
