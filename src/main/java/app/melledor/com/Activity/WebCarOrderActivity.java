/*
 * Hosts a two-tab pager of expandable order lists and reloads their data through a provider
 * fragment that has no view. Paging state lives in the "car" shared preferences. The page index is
 * reset to 1 on start, on tab change and on pull-to-refresh, and it goes up by one when a
 * NotifyListenerMangager message "askServiceData" arrives; choosing a tab also sets or clears the
 * t_isAgent flag. Each of these paths calls loadServerData on the provider fragment and then,
 * after a fixed 2000 ms delay, redraws the pager and stops the refresh spinner. Item callbacks for
 * pin, unpin, removal and undo find the provider and list fragments by tag and tell the list which
 * rows changed.
 */
package app.melledor.com.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import app.melledor.com.R;
import app.melledor.com.util.AbstractDataProvider;
import app.melledor.com.util.AbstractExpandableDataProvider;
import app.melledor.com.util.DataProviderFragment;
import app.melledor.com.util.ExpandableDataProviderFragment;
import app.melledor.com.util.ExpandableDraggableSwipeableFragment;
import app.melledor.com.util.ExpandableItemPinnedMessageDialogFragment;
import app.melledor.com.util.INotifyListener;
import app.melledor.com.util.NotifyListenerMangager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import app.melledor.com.util.ViewPagerSwipeablePagerAdapter;

/**
 * Implements the pinned-item dialog listener and INotifyListener, so both the dialog's dismissal
 * and manager messages call back into this screen.
 */
public class WebCarOrderActivity extends AppCompatActivity
        implements ExpandableItemPinnedMessageDialogFragment.EventListener, INotifyListener {
    public static final String FRAGMENT_TAG_DATA_PROVIDER_1 = "data provider 1";
    public static final String FRAGMENT_TAG_DATA_PROVIDER_2 = "data provider 2";

    /**
     * Tag of the list fragment that the item callbacks cast to
     * ExpandableDraggableSwipeableFragment to post row changes; findFragmentByTag gives null when
     * no fragment carries it.
     */
    private static final String FRAGMENT_LIST_VIEW = "list view";
    private static final String FRAGMENT_TAG_ITEM_PINNED_DIALOG = "item pinned dialog";


    /**
     * Single tag used to add the provider fragment in loadData, to find it again after recreation,
     * and as the fallback in getNewDataProvider; all these lookups depend on it matching.
     */
    private static final String FRAGMENT_TAG_DATA_PROVIDER = "data provider";

    /**
     * Assigned later in onCreate than the page listener that uses it, which is fine because that
     * listener only reads it when a page is later selected.
     */
    private SwipeRefreshLayout m_swipeRefreshLayout;
    private int m_pageIndex = 1;
    /**
     * Set by loadData on a fresh start or taken from the fragment manager after recreation; every
     * reload path calls loadServerData on it.
     */
    private  ExpandableDataProviderFragment m_dataProviderFragment;
    private ViewPagerSwipeablePagerAdapter mAdapter;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;







    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webcar_viewpager);

        // setup tab
        mTabLayout = (TabLayout) findViewById(R.id.tabs);

        // setup view pager
        mViewPager = (ViewPager) findViewById(R.id.showcase_viewpager);
        // Resets paging before anything loads: page 1, with the agent flag off for the first tab.
        // commit writes synchronously, so the values are stored before the provider fragment is
        // created below.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("car", MODE_PRIVATE); //私有
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("m_pageIndex", 1);
        editor.putBoolean("t_isAgent",false);
        editor.commit();

        // Dark status bar icons on a light status bar.
        View decorView = this.getWindow().getDecorView();
        // Setting rather than OR-ing this flag replaces any other system UI flags on the decor
        // view.
        int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiOptions);
        // Registers this screen with NotifyListenerMangager under the key "WebCarOrderActivity";
        // notifyContext below is the INotifyListener callback it receives.
        NotifyListenerMangager.getInstance().registerListener(this,"WebCarOrderActivity");

        // setup Adapter
        mAdapter = new ViewPagerSwipeablePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // tab setup with view pager

        mTabLayout.setupWithViewPager(mViewPager);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("car", MODE_PRIVATE); //私有
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("m_pageIndex", 1);
                // Tab 0 clears t_isAgent and tab 1 sets it; any other position keeps the stored
                // flag, while the page index is still reset to 1.
                if( position == 0)
                {
                    editor.putBoolean("t_isAgent",false);
                }
                else if (position == 1)
                {
                    editor.putBoolean("t_isAgent",true);

                }
                editor.commit();

                // The spinner stays on until the delayed task below runs; that redraw happens 2000
                // ms later whether or not the load has finished.
                m_swipeRefreshLayout.setRefreshing(true);
                String msg = getResources().getString(R.string.shujujiazaizhong);
                Toast.makeText(WebCarOrderActivity.this.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                m_dataProviderFragment.loadServerData();
                // A Handler built with no arguments uses the current thread's looper, here the
                // main one, so the redraw runs on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                        m_swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        //下拉刷新
        /**
         * 设置下拉刷新的样式
         */
        m_swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_container);
        m_swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("car", MODE_PRIVATE); //私有
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Pull-to-refresh restarts from page 1 and leaves t_isAgent untouched, so the tab
                // choice stored by the page listener carries over to the reload.
                editor.putInt("m_pageIndex", 1);
                editor.commit();
                m_dataProviderFragment.loadServerData();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                        m_swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);

            }
        });
        // The spinner is shown for the first load; only the delayed task at the end of onCreate
        // turns it off.
        m_swipeRefreshLayout.setRefreshing(true);
        // A fresh start creates the provider fragment; a recreated screen takes back the one the
        // fragment manager kept. Either way the first timed redraw stops the spinner.
        if (savedInstanceState == null) {
            loadData();
        } else {
            m_dataProviderFragment = (ExpandableDataProviderFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_DATA_PROVIDER);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
                m_swipeRefreshLayout.setRefreshing(false);
            }
        }, 2000);
    }

    /**
     * Finds the fragment with the given tag and casts it to DataProviderFragment; for a tag with
     * no fragment, findFragmentByTag returns null and the call throws.
     */
    public AbstractDataProvider getDataProvider(String tag) {
        return ((DataProviderFragment) getSupportFragmentManager().findFragmentByTag(tag)).getDataProvider();
    }


    /**
     * Adds the provider with no container view under FRAGMENT_TAG_DATA_PROVIDER. The commit is
     * asynchronous, so the fragment attaches later, but the field refers to it at once.
     */
    private void loadData() {

            m_dataProviderFragment = new ExpandableDataProviderFragment();
            getSupportFragmentManager().beginTransaction().add(m_dataProviderFragment, FRAGMENT_TAG_DATA_PROVIDER).commit();

    }
    /**
     * Expects a String payload; null or empty returns with nothing written, and only
     * "askServiceData" triggers a load. Other strings are ignored.
     */
    @Override
    public void notifyContext(Object sender, Object data) {
        sender.toString();
        String action = (String) data;
// 获取存储在本地的用户数据
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("car", MODE_PRIVATE); //私有
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (action == null || action.equals("")) return;
        if (action.equals("askServiceData")) {

            // Moves to the next page: a stored 1 becomes 2, then 3 on the next message; when
            // nothing is stored, the default of 1 also gives 2.
            editor.putInt("m_pageIndex", sharedPreferences.getInt("m_pageIndex", 1) + 1);
            editor.commit();

            m_swipeRefreshLayout.setRefreshing(true);
            // Shows a fixed literal here, where the tab-change path uses the
            // R.string.shujujiazaizhong resource.
            Toast.makeText(this.getApplicationContext(), "数据加载中......", Toast.LENGTH_LONG).show();
            m_dataProviderFragment.loadServerData();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                    m_swipeRefreshLayout.setRefreshing(false);
                }
            }, 2000);

        }


    }

    /**
     * The snackbar's undo action restores the latest removal through onItemUndoActionClicked;
     * groupPosition is not used in the message.
     */
    public void onGroupItemRemoved(int groupPosition) {
        final Snackbar snackbar = Snackbar.make(
                findViewById(R.id.container),
                R.string.snack_bar_text_group_item_removed,
                Snackbar.LENGTH_LONG);

        snackbar.setAction(R.string.snack_bar_action_undo, v -> onItemUndoActionClicked());
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.snackbar_action_color_done));

        snackbar.show();
    }

    public void onChildItemRemoved(int groupPosition, int childPosition) {
        final Snackbar snackbar = Snackbar.make(
                findViewById(R.id.container),
                R.string.snack_bar_text_child_item_removed,
                Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.snack_bar_action_undo, v -> onItemUndoActionClicked());
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.snackbar_action_color_done));

        snackbar.show();
    }

    /**
     * -1 as the child position marks a group pin; onNotifyExpandableItemPinnedDialogDismissed
     * tests for it to pick the group branch.
     */
    public void onGroupItemPinned(int groupPosition) {
        ExpandableItemPinnedMessageDialogFragment
                .newInstance(groupPosition, -1)
                .show(getSupportFragmentManager(), FRAGMENT_TAG_ITEM_PINNED_DIALOG);
    }

    public void onChildItemPinned(int groupPosition, int childPosition) {
        ExpandableItemPinnedMessageDialogFragment
                .newInstance(groupPosition, childPosition)
                .show(getSupportFragmentManager(), FRAGMENT_TAG_ITEM_PINNED_DIALOG);
    }

    /**
     * Only unpins. Tapping a pinned group clears its flag in the data and redraws that row, and an
     * unpinned group is left as it is.
     */
    public void onGroupItemClicked(int groupPosition) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment mFragment  = fm.findFragmentByTag(FRAGMENT_LIST_VIEW);

        final AbstractExpandableDataProvider.GroupData group =
                getNewDataProvider(FRAGMENT_TAG_DATA_PROVIDER).getGroupItem(groupPosition);

        if (group.isPinned()) {
            // unpin if tapped the pinned item
            group.setPinned(false);
            ((ExpandableDraggableSwipeableFragment) mFragment).notifyGroupItemChanged(groupPosition);
        }
    }

    public void onChildItemClicked(int groupPosition, int childPosition) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment mFragment  = fm.findFragmentByTag(FRAGMENT_LIST_VIEW);
        final AbstractExpandableDataProvider.ChildData child =
                getNewDataProvider(FRAGMENT_TAG_DATA_PROVIDER).getChildItem(groupPosition, childPosition);
        if (child.isPinned()) {
            // unpin if tapped the pinned item
            child.setPinned(false);
            ((ExpandableDraggableSwipeableFragment) mFragment).notifyChildItemChanged(groupPosition, childPosition);
        }
    }

    private void onItemUndoActionClicked() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment mFragment  = fm.findFragmentByTag(FRAGMENT_LIST_VIEW);

        // restore the removed item
        final long result = getNewDataProvider(FRAGMENT_TAG_DATA_PROVIDER).undoLastRemoval();

        // -1 from undoLastRemoval means nothing was restored, so no row is redrawn.
        if (result == -1L) {
            return;
        }

        // The result packs group and child into one long; the library helpers unpack them, and a
        // child of -1 means a whole group came back.
        final int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(result);
        final int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(result);

        if (childPosition == -1) {
            // group item removal has been undone
            ((ExpandableDraggableSwipeableFragment) mFragment).notifyGroupItemRestored(groupPosition);
        } else {
            // child item removal has been undone
            ((ExpandableDraggableSwipeableFragment) mFragment).notifyChildItemRestored(groupPosition, childPosition);
        }
    }

    @Override
    public void onNotifyExpandableItemPinnedDialogDismissed(int groupPosition, int childPosition, boolean pinned) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment mFragment  = fm.findFragmentByTag(FRAGMENT_LIST_VIEW);

        // Writes the dialog's pinned choice into the data before redrawing only the affected row.
        if (childPosition == -1) {
            getNewDataProvider(FRAGMENT_TAG_DATA_PROVIDER).getGroupItem(groupPosition).setPinned(pinned);
            ((ExpandableDraggableSwipeableFragment) mFragment).notifyGroupItemChanged(groupPosition);
        } else {
            getNewDataProvider(FRAGMENT_TAG_DATA_PROVIDER).getChildItem(groupPosition, childPosition).setPinned(pinned);
            ((ExpandableDraggableSwipeableFragment) mFragment).notifyChildItemChanged(groupPosition, childPosition);
        }
    }

    /**
     * A null or empty tag falls back to FRAGMENT_TAG_DATA_PROVIDER, so callers may pass either;
     * the found fragment is cast to ExpandableDataProviderFragment.
     */
    public AbstractExpandableDataProvider getNewDataProvider(String tag) {
        if(tag == null || tag.equals("")){
            tag = FRAGMENT_TAG_DATA_PROVIDER;
        }

        return ((ExpandableDataProviderFragment) getSupportFragmentManager().findFragmentByTag(tag)).getDataProvider();
    }
}
