/*
 * Robolectric tests of the express-car and chauffeur order list, plus helpers that
 * WebSameCarOrderActivityTest reuses. The helpers find the RecyclerView of the tab on show: they
 * take the ViewPager's current item and match it to the fragment whose "page position" argument
 * equals it. They then read rows as TextView texts and drive taps, finger swipes, tab changes and
 * the paused main looper clock. The tests create orders through Members and wait until the
 * activity's data provider has the expected group count before reading rows. That count includes
 * the trailing "load more" group, so two orders give 3.
 */
package app.melledor.com.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.melledor.com.Members;
import app.melledor.com.R;
import app.melledor.com.util.ExpandableDraggableSwipeableFragment;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class WebCarOrderActivityTest {
    // ---- the list as the user sees it (shared with WebSameCarOrderActivityTest)

    /** Runs the screen's clock by {@code ms}: its fixed 2 s redraw, layout passes, animations. */
    static void later(long ms) {
        // Advances the paused main looper's virtual clock, so every message that falls due within
        // ms runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for the load's reply to reach the provider, then lets the screen's 2 s redraw run. */
    static void loaded(Callable<Boolean> providerHas) {
        // Host.idleUntil fails the test if the provider never reaches the expected state.
        assertTrue(Host.idleUntil(providerHas));
        // 2100 ms is 100 ms past the screen's 2 s redraw, so the redraw has run before any row is
        // read.
        later(2100);
    }

    /** The list of the tab shown. */
    static RecyclerView list(AppCompatActivity a) {
        // The tabs share one activity, so the shown page is told apart by the ViewPager's current
        // item.
        int tab = ((ViewPager) a.findViewById(R.id.showcase_viewpager)).getCurrentItem();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Each page fragment carries its index in the "page position" argument; the first
            // match wins.
            if (f instanceof ExpandableDraggableSwipeableFragment && f.getArguments().getInt("page position") == tab) {
                return f.getView().findViewById(R.id.orderlist_recycler_view);
            }
        }
        throw new AssertionError("no page " + tab);
    }

    /** The rows on screen, top to bottom. */
    static List<String> rows(AppCompatActivity a) {
        // The 50 ms lets a pending layout pass place the children before they are read.
        later(50);
        RecyclerView list = list(a);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, not every adapter item, so rows scrolled off screen are
        // missing; each child is expected to be a TextView.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(((TextView) list.getChildAt(i)).getText().toString());
        return rows;
    }

    static TextView row(AppCompatActivity a, String text) {
        RecyclerView list = list(a);
        later(50);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i);
            // The match uses contains, so a label such as "出发地：天安门" is found by its whole text or
            // by any part of it.
            if (row.getText().toString().contains(text)) return row;
        }
        // The message lists the rows on screen, which helps when a row scrolled out of view.
        throw new AssertionError("no row " + text + " in " + rows(a));
    }

    static void tap(AppCompatActivity a, String text) {
        row(a, text).performClick();
        later(50);
    }

    static void tab(AppCompatActivity a, int position) {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(position).select();
        later(50);
    }

    /** Swipes the row across the list with a finger: right removes it, left asks whether to pin it. */
    static void swipe(AppCompatActivity a, String text, boolean right) {
        View row = row(a, text);
        RecyclerView list = list(a);
        // The finger starts on the row's vertical centre and the list's horizontal centre.
        float y = row.getTop() + row.getHeight() / 2f, x0 = list.getWidth() / 2f;
        // Six moves of an eighth of the width carry the finger three quarters of the way across;
        // on a 480 px wide list that is 60 px a step and 360 px in all.
        float step = (right ? 1 : -1) * list.getWidth() / 8f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 6; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + step * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, x0 + step * 6, y, 0));
        // One second covers the swipe's settle animation and, on a left swipe, the pin dialog
        // coming up.
        later(1000);
    }

    static boolean spinning(AppCompatActivity a) {
        return ((SwipeRefreshLayout) a.findViewById(R.id.swipe_container)).isRefreshing();
    }

    /** Scrolls to the end of the list. */
    static void bottom(AppCompatActivity a) {
        RecyclerView list = list(a);
        // The last adapter position is the "load more" group when it is present.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        later(50);
    }

    // ----

    @Test
    public void expressAndChauffeurOrdersExpandIntoTheirDetails() throws Exception {
        Host.backend();
        String member = Members.signIn();
        Members.order(member, "webcar", "天安门", "西单");
        Members.order(member, "webcar", "王府井", "国贸");
        Members.order(member, "agent", "三里屯", "望京");

        WebCarOrderActivity a = Robolectric.buildActivity(WebCarOrderActivity.class).setup().get();
        // Two orders plus the "load more" group give 3 groups.
        loaded(() -> a.getNewDataProvider("").getGroupCount() == 3);
        // Orders are numbered newest first, so the later 王府井 order is 0.
        assertEquals("[0_王府井, 1_天安门, 点击加载更多]", rows(a).toString());

        tap(a, "1_天安门");
        List<String> rows = rows(a);
        // Eight rows: two orders, five detail rows of 1_天安门 at indexes 2 to 6, and the "load more"
        // row.
        assertEquals(rows.toString(), 8, rows.size());
        assertEquals("出发地：天安门", rows.get(3));
        assertEquals("目的地：西单", rows.get(4));
        // The fare estimate for this trip is computed by the backend.
        assertTrue(rows.get(6), rows.get(6).startsWith("预估价格：25元；"));

        tab(a, 1);
        // Tab 1 lists only the chauffeur ("agent") order.
        loaded(() -> a.getNewDataProvider("").getGroupCount() == 2);
        assertEquals("[0_三里屯, 点击加载更多]", rows(a).toString());
    }

    /** Turned (recreated), the screen stops its spinner and still loads the other tab. */
    @Test
    public void recreatedScreenStopsItsSpinnerAndStillLoads() throws Exception {
        Host.backend();
        String member = Members.signIn();
        Members.order(member, "webcar", "天安门", "西单");
        Members.order(member, "agent", "三里屯", "望京");
        // The controller is kept so that the same activity can be recreated, as on a rotation.
        ActivityController<WebCarOrderActivity> c = Robolectric.buildActivity(WebCarOrderActivity.class).setup();
        loaded(() -> c.get().getNewDataProvider("").getGroupCount() == 2);
        WebCarOrderActivity a = c.recreate().get();
        // After a recreation no load is awaited; the redraw alone must clear the spinner.
        later(2100);
        assertFalse(spinning(a));
        assertEquals("[0_天安门, 点击加载更多]", rows(a).toString());

        tab(a, 1);
        // The first tab also holds two groups, so the title of the first row is checked as well,
        // to tell the new tab's data from the stale data.
        loaded(() -> a.getNewDataProvider("").getGroupCount() == 2
                && a.getNewDataProvider("").getGroupItem(0).getText().equals("0_三里屯"));
        assertEquals("[0_三里屯, 点击加载更多]", rows(a).toString());
    }

    private static String last(List<String> rows, int n) {
        // The last n rows on screen, for example the final three after scrolling to the bottom.
        return rows.subList(rows.size() - n, rows.size()).toString();
    }

    /** Ten orders a page; the trailing "load more" group asks for the next, and a page with none drops it. */
    @Test
    public void loadMoreBringsTheNextPageUntilNoneIsLeft() throws Exception {
        Host.backend();
        String member = Members.signIn();
        // Eleven orders: ten fill the first page and one is left for the second.
        for (int i = 1; i <= 11; i++) Members.order(member, "webcar", "起点" + i, "终点" + i);
        WebCarOrderActivity a = Robolectric.buildActivity(WebCarOrderActivity.class).setup().get();
        // Ten orders plus "load more" give 11 groups.
        loaded(() -> a.getNewDataProvider("").getGroupCount() == 11);
        bottom(a);
        assertEquals("[8_起点3, 9_起点2, 点击加载更多]", last(rows(a), 3));

        tap(a, "点击加载更多");
        // The second page adds the remaining order, so there are 12 groups; that order is labelled
        // 11_, as asserted below.
        loaded(() -> a.getNewDataProvider("").getGroupCount() == 12);
        bottom(a);
        assertEquals("[9_起点2, 11_起点1, 点击加载更多]", last(rows(a), 3));

        tap(a, "点击加载更多");
        // A third page brings no orders and drops the "load more" group, so the count falls back
        // to 11.
        loaded(() -> a.getNewDataProvider("").getGroupCount() == 11);
        bottom(a);
        // With the footer gone, the last three rows are all orders.
        assertEquals("[8_起点3, 9_起点2, 11_起点1]", last(rows(a), 3));
    }

    private static WebCarOrderActivity twoOrders() throws Exception {
        Host.backend();
        String member = Members.signIn();
        Members.order(member, "webcar", "天安门", "西单");
        Members.order(member, "webcar", "王府井", "国贸");
        WebCarOrderActivity a = Robolectric.buildActivity(WebCarOrderActivity.class).setup().get();
        // Two orders plus "load more" give 3 groups.
        loaded(() -> a.getNewDataProvider("").getGroupCount() == 3);
        return a;
    }

    /** Taps the snackbar's action (undo) and returns the snackbar's text. */
    static String undo(AppCompatActivity a) {
        // The snackbar is read after 500 ms, so that it is shown and laid out.
        later(500);
        TextView text = a.findViewById(android.support.design.R.id.snackbar_text);
        a.findViewById(android.support.design.R.id.snackbar_action).performClick();
        later(500);
        return text.getText().toString();
    }

    @Test
    public void orderOrDetailRemovedFromTheListComesBackOnUndo() throws Exception {
        WebCarOrderActivity a = twoOrders();
        // A right swipe removes the order from the list at once; a snackbar offers to undo it.
        swipe(a, "0_王府井", true);
        assertEquals("[1_天安门, 点击加载更多]", rows(a).toString());
        assertEquals("已删除一个订单", undo(a));
        assertEquals("[0_王府井, 1_天安门, 点击加载更多]", rows(a).toString());

        tap(a, "0_王府井");
        // Detail rows can be swiped away too; the expanded list drops from 8 rows to 7.
        swipe(a, "目的地：国贸", true);
        assertEquals(7, rows(a).size());
        assertFalse(rows(a).contains("目的地：国贸"));
        assertEquals("已删除一条明细", undo(a));
        // Undo restores the detail at its former place, index 3.
        assertEquals("目的地：国贸", rows(a).get(3));
    }

    private static int background(AppCompatActivity a, String text) {
        // Row backgrounds are ColorDrawables; 0 means no pin colour.
        return ((ColorDrawable) row(a, text).getBackground()).getColor();
    }

    /** Answers the pin message: OK pins, cancel leaves it. */
    static void answerPin(boolean ok) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("标记这一项？", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) d).getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        later(50);
    }

    @Test
    public void pinMessagePinsTheOrderOrDetailAndATapUnpinsIt() throws Exception {
        WebCarOrderActivity a = twoOrders();
        swipe(a, "1_天安门", false);
        answerPin(false);
        // A cancelled pin leaves the row's background at 0.
        assertEquals(0, background(a, "1_天安门"));
        swipe(a, "1_天安门", false);
        answerPin(true);
        // The pinned colour shows on the row, and the provider's group is marked as pinned.
        assertEquals(0xFFFFE0B2, background(a, "1_天安门"));
        assertTrue(a.getNewDataProvider("").getGroupItem(1).isPinned());

        // Tapping the pinned order expands it and clears its pin colour.
        tap(a, "1_天安门");
        assertEquals(0, background(a, "1_天安门"));
        swipe(a, "出发地：天安门", false);
        answerPin(true);
        assertEquals(0xFFFFE0B2, background(a, "出发地：天安门"));
        // A tap clears the pin on a detail row as well.
        tap(a, "出发地：天安门");
        assertEquals(0, background(a, "出发地：天安门"));
    }
}
