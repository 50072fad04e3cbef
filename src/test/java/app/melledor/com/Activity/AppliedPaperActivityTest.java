/*
 * Checks the screen that lists a member's three driver applications. Applications are sent
 * straight to the backend with the call a form makes, and are then approved or refused there. The
 * screen is used once it has stored its status keys. Each status text must read passed, refused or
 * not applied. Tapping a row must open that form again, unless the application passed; then it
 * only toasts.
 */
package app.melledor.com.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.melledor.com.Members;
import app.melledor.com.R;
import backend.Backend;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class AppliedPaperActivityTest {
    /** Sends the application of each kind as its form does. */
    static void apply(String member, String... kinds) throws Exception {
        for (String kind : kinds) {
            // webcar maps to appDriver, agent to appDriverMan, and any other kind, here samecar,
            // to appSameCarDriver.
            String action = kind.equals("webcar") ? "appDriver" : kind.equals("agent") ? "appDriverMan" : "appSameCarDriver";
            Members.call(action, "memberid", member, "dr_name", "王五", "dr_card", "110101199001011234", "dr_car", "大众",
                    "dr_car_num", "京A·00001");
        }
    }

    static AppliedPaperActivity open() {
        AppliedPaperActivity a = Robolectric.buildActivity(AppliedPaperActivity.class).setup().get();
        // Statuses load asynchronously; the test waits until appli_is_websamecar is in preferences
        // before reading them.
        assertTrue(Host.idleUntil(() -> Members.car().contains("appli_is_websamecar")));
        return a;
    }

    static String[] shown(AppliedPaperActivity a) {
        // The order is fixed as express car, chauffeur, car owner, matching the rows the tests
        // tap.
        return new String[]{text(a, R.id.webcar_id), text(a, R.id.angent_id), text(a, R.id.websamecar_id)};
    }

    private static String text(AppliedPaperActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the row as the user taps it; returns the form it started, or null after the don't-reapply toast. */
    private static Class<?> tap(AppliedPaperActivity a, int row) {
        // Reset so the toast checked below is this tap's own, not one left from an earlier tap.
        ShadowToast.reset();
        a.findViewById(row).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        if (started == null) {
            assertEquals("请勿重复申请", ShadowToast.getTextOfLatestToast());
            return null;
        }
        // Returns the class the started intent targets, to compare with the form the row should
        // open.
        return shadowOf(started).getIntentClass();
    }

    @Test
    public void statusesShowPassedRefusedNotAppliedAndPassedCannotReapply() throws Exception {
        Backend backend = Host.backend();
        String member = Members.signIn();
        apply(member, "webcar", "agent");
        backend.approve(member, "webcar");
        backend.refuse(member, "agent");

        AppliedPaperActivity a = open();
        // The pending car-owner-free case: webcar approved, agent refused, and samecar never sent
        // shows as 未申请.
        assertEquals("[已通过, 已拒绝, 未申请]", Arrays.toString(shown(a)));
        // A passed application blocks its form, so tap returns null after the toast.
        assertNull(tap(a, R.id.app_driver_id));
        assertEquals(AppDriverManActivity.class, tap(a, R.id.app_driver_man_id));
        assertEquals(AppSameCarDriverManActivity.class, tap(a, R.id.app_same_car_id));
    }

    @Test
    public void eachPassedApplicationBlocksItsOwnForm() throws Exception {
        Backend backend = Host.backend();
        String member = Members.signIn();
        apply(member, "webcar", "agent", "samecar");
        for (String kind : new String[]{"webcar", "agent", "samecar"}) backend.approve(member, kind);

        AppliedPaperActivity a = open();
        assertEquals("[已通过, 已通过, 已通过]", Arrays.toString(shown(a)));
        assertNull(tap(a, R.id.app_driver_id));
        assertNull(tap(a, R.id.app_driver_man_id));
        assertNull(tap(a, R.id.app_same_car_id));
    }

    /** A refused application and one still under review (shown as not applied) leave their forms open. */
    @Test
    public void refusedOrPendingApplicationsCanBeSentAgain() throws Exception {
        Backend backend = Host.backend();
        String member = Members.signIn();
        apply(member, "webcar", "agent", "samecar");
        backend.refuse(member, "webcar");
        backend.refuse(member, "samecar");

        AppliedPaperActivity a = open();
        // agent was sent but never decided, and it shows as 未申请 like an application that was never
        // sent; its form still opens.
        assertEquals("[已拒绝, 未申请, 已拒绝]", Arrays.toString(shown(a)));
        assertEquals(AppDriverActivity.class, tap(a, R.id.app_driver_id));
        assertEquals(AppDriverManActivity.class, tap(a, R.id.app_driver_man_id));
        assertEquals(AppSameCarDriverManActivity.class, tap(a, R.id.app_same_car_id));
    }
}
