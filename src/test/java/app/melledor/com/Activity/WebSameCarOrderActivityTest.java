/*
 * Robolectric tests of the shared-ride (samecar) order list, built on the WebCarOrderActivityTest
 * helpers. Once an order on tab 1 is expanded, its seventh row is an invitation row: tapping it
 * asks a car owner to take the order, and the row then shows the invitation's status. The Backend
 * handle plays the car owner, accepting, declining and cancelling. Each test that has an order
 * taken cancels it at the end, so the car owner is free for other runs.
 */
package app.melledor.com.Activity;

import static app.melledor.com.Activity.WebCarOrderActivityTest.answerPin;
import static app.melledor.com.Activity.WebCarOrderActivityTest.loaded;
import static app.melledor.com.Activity.WebCarOrderActivityTest.later;
import static app.melledor.com.Activity.WebCarOrderActivityTest.rows;
import static app.melledor.com.Activity.WebCarOrderActivityTest.spinning;
import static app.melledor.com.Activity.WebCarOrderActivityTest.swipe;
import static app.melledor.com.Activity.WebCarOrderActivityTest.tab;
import static app.melledor.com.Activity.WebCarOrderActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.melledor.com.Members;
import backend.Backend;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class WebSameCarOrderActivityTest {
    /** Shows the tab afresh (from the other one), as loaded from the backend now. */
    private static void show(WebSameCarOrderActivity a, int position, int groups) {
        // Switching away and back makes the tab load again, so its rows match the backend now.
        // Each load is awaited in turn, so the first reply is not taken for the second.
        tab(a, 1 - position);
        loaded(() -> a.getNewDataProvider("").getGroupCount() == groups);
        tab(a, position);
        loaded(() -> a.getNewDataProvider("").getGroupCount() == groups);
    }

    /** Taps the row and returns the toast it brings (null for none). */
    private static String invite(WebSameCarOrderActivity a, String row) {
        // The reset keeps a toast from an earlier step from being returned.
        ShadowToast.reset();
        tap(a, row);
        // The wait's result is ignored: if no toast comes, the method returns null instead of
        // failing.
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 2000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sharedRidesOnBothTabsAndACarOwnerInvited() throws Exception {
        Backend backend = Host.backend();
        String member = Members.signIn();
        String order = Members.order(member, "samecar", "望京", "首都机场");
        WebSameCarOrderActivity a = Robolectric.buildActivity(WebSameCarOrderActivity.class).setup().get();
        // One order plus the "load more" group.
        loaded(() -> a.getNewDataProvider("").getGroupCount() == 2);
        tap(a, "0_望京");
        List<String> rows = rows(a);
        // Seven rows: the order, its five detail rows and the "load more" row.
        assertEquals(rows.toString(), 7, rows.size());
        assertEquals("目的地：首都机场", rows.get(3));

        // On tab 1 the same order's seventh row becomes the invitation row.
        show(a, 1, 2);
        tap(a, "0_望京");
        assertEquals("点击邀请车主接单", rows(a).get(6));
        assertEquals("邀请成功，等待车主同意", invite(a, "点击邀请车主接单"));
        show(a, 1, 2); // the order stays open
        // Once an invitation is sent, the row shows that the order is waiting for the car owner.
        assertEquals("等待车主接单", rows(a).get(6));

        // The backend accepts the order as the car owner would, and the row reports it.
        backend.accept(order);
        show(a, 1, 2);
        assertEquals("车主已同意接单", rows(a).get(6));
        backend.driverCancel(order); // the car owner is free for other runs
    }

    /** A status row carries no order, so tapping it sends nothing; an order a car owner already took can't be offered. */
    @Test
    public void refusedInvitationShowsAndATakenOrderCannotBeOffered() throws Exception {
        Backend backend = Host.backend();
        String member = Members.signIn();
        String taken = Members.order(member, "samecar", "国贸", "通州");
        String declined = Members.order(member, "samecar", "西直门", "昌平");
        WebSameCarOrderActivity a = Robolectric.buildActivity(WebSameCarOrderActivity.class).setup().get();
        // Two orders plus "load more" give 3 groups.
        show(a, 1, 3);
        tap(a, "0_西直门");
        assertEquals("邀请成功，等待车主同意", invite(a, "点击邀请车主接单"));
        backend.declineInvite(declined);
        backend.accept(taken);
        try {
            show(a, 1, 3);
            assertEquals("车主已拒绝接单", rows(a).get(6));
            // A status row carries no order, so tapping it sends nothing and no toast appears.
            assertNull(invite(a, "车主已拒绝接单"));
            tap(a, "0_西直门");
            // The first tap collapses 西直门 and the second expands 国贸, so the only invitation row on
            // screen is 国贸's.
            tap(a, "1_国贸");
            // A car owner has already taken this order, so the backend refuses the invitation.
            assertEquals("邀请失败，请重试", invite(a, "点击邀请车主接单"));
        } finally {
            // Runs even when an assertion fails, so the taken order never stays with the car
            // owner.
            backend.driverCancel(taken); // the car owner is free for other runs
        }
    }

    /** Turned (recreated), the screen stops its spinner and its tabs still load. */
    @Test
    public void recreatedScreenStopsItsSpinnerAndStillLoads() throws Exception {
        Host.backend();
        Members.order(Members.signIn(), "samecar", "望京", "首都机场");
        ActivityController<WebSameCarOrderActivity> c = Robolectric.buildActivity(WebSameCarOrderActivity.class).setup();
        loaded(() -> c.get().getNewDataProvider("").getGroupCount() == 2);
        WebSameCarOrderActivity a = c.recreate().get();
        // The spinner must stop after the recreation without any new load being awaited.
        later(2100);
        assertFalse(spinning(a));
        show(a, 1, 2);
        tap(a, "0_望京");
        assertEquals("点击邀请车主接单", rows(a).get(6));
    }

    @Test
    public void pinMessagePinsASharedRide() throws Exception {
        Host.backend();
        Members.order(Members.signIn(), "samecar", "望京", "首都机场");
        WebSameCarOrderActivity a = Robolectric.buildActivity(WebSameCarOrderActivity.class).setup().get();
        loaded(() -> a.getNewDataProvider("").getGroupCount() == 2);
        // A left swipe brings up the pin question, the same as on the express-car list.
        swipe(a, "0_望京", false);
        answerPin(true);
        assertTrue(a.getNewDataProvider("").getGroupItem(0).isPinned());
    }
}
