package app.melledor.com.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.Robolectric;

import app.melledor.com.Members;
import app.melledor.com.R;

/** For the account tests: the screen a screen started next, and the page a web screen loads. */
final class Accounts {
    private Accounts() {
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
        return Members.page(shadowOf((WebView) web.findViewById(R.id.web_id)).getLastLoadedUrl());
    }
}
