/*
 * Shows same-route car orders as a two-tab pager of expandable lists backed by a
 * WebSameCarDataProviderFragment with no view, reloaded on start, on tab change, on
 * pull-to-refresh and on an "askServiceData" message. Its paging state uses the keys
 * m_pageIndexSame and t_isMySame in the "car" preferences. These differ from the keys
 * WebCarOrderActivity writes to the same file, so the two screens' page counters do not overwrite
 * each other. Every reload calls loadServerData and redraws the pager after a fixed 2000 ms.
 * Tapping child position 5 on the second tab sends an invite request through xUtils and reports
 * the JSON status in a toast; pin, unpin and undo act on the provider's data and redraw rows.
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
import app.melledor.com.util.ExpandableDraggableSwipeableFragment;
import app.melledor.com.util.ExpandableItemPinnedMessageDialogFragment;
import app.melledor.com.util.INotifyListener;
import app.melledor.com.util.NotifyListenerMangager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import app.melledor.com.util.WebSameCarAdapter;
import app.melledor.com.util.WebSameCarDataProviderFragment;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Receives pinned-dialog dismissals and NotifyListenerMangager messages registered under
 * "WebSameCarOrderActivity".
 */
public class WebSameCarOrderActivity extends AppCompatActivity
        implements ExpandableItemPinnedMessageDialogFragment.EventListener, INotifyListener {
    public static final String FRAGMENT_TAG_DATA_PROVIDER_1 = "data provider 1";
    public static final String FRAGMENT_TAG_DATA_PROVIDER_2 = "data provider 2";

    /**
     * Tag the item callbacks use to find the list fragment and cast it to
     * ExpandableDraggableSwipeableFragment before posting row changes.
     */
    private static final String FRAGMENT_LIST_VIEW = "list view";
    private static final String FRAGMENT_TAG_ITEM_PINNED_DIALOG = "item pinned dialog";


    /**
     * One tag serves three lookups: adding the provider in loadData, restoring it after
     * recreation, and the fallback in getNewDataProvider.
     */
    private static final String FRAGMENT_TAG_DATA_PROVIDER = "data provider";

    /**
     * Assigned after the page listener is registered; the listener reads it only once a page is
     * selected later.
     */
    private SwipeRefreshLayout m_sameCarSwipeRefreshLayout;
    private int m_pageIndex = 1;
    /**
     * Holds the id of the most recently tapped group; it is empty until the first group tap.
     */
    private String m_idStr = "";
    /**
     * Created by loadData or recovered by tag after recreation; each reload path calls
     * loadServerData on it.
     */
    private  WebSameCarDataProviderFragment m_sameCarDataProviderFragment;
    private WebSameCarAdapter m_sameCarAdapter;
    private ViewPager m_sameCarViewPager;
    private TabLayout m_sameCarTabLayout;







    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_websamecar_viewpager);

        // setup tab
        m_sameCarTabLayout = (TabLayout) findViewById(R.id.tabs);

        // setup view pager
        m_sameCarViewPager = (ViewPager) findViewById(R.id.showcase_viewpager);
        // Starts every visit on page 1 with the "mine" flag off, to match tab 0; commit stores
        // both values before the provider is created.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("car", MODE_PRIVATE); //私有
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("m_pageIndexSame", 1);
        editor.putBoolean("t_isMySame",false);
        editor.commit();

        // Dark status bar icons on a light status bar.
        View decorView = this.getWindow().getDecorView();
        // The light-status-bar flag is set alone, replacing any other system UI flags on the decor
        // view.
        int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiOptions);
        // The key "WebSameCarOrderActivity" keeps this registration apart from the other order
        // screen's.
        NotifyListenerMangager.getInstance().registerListener(this,"WebSameCarOrderActivity");

        // setup Adapter
        m_sameCarAdapter = new WebSameCarAdapter(getSupportFragmentManager());
        m_sameCarViewPager.setAdapter(m_sameCarAdapter);
        // tab setup with view pager

        m_sameCarTabLayout.setupWithViewPager(m_sameCarViewPager);

        m_sameCarViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("car", MODE_PRIVATE); //私有
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("m_pageIndexSame", 1);
                // Position 0 clears t_isMySame and position 1 sets it; the child-click handler
                // later reads this flag to decide whether the invite applies.
                if( position == 0)
                {
                    editor.putBoolean("t_isMySame",false);
                }
                else if (position == 1)
                {
                    editor.putBoolean("t_isMySame",true);

                }
                editor.commit();

                // The spinner stays on until the delayed task; the data is redrawn after 2000 ms
                // even if loading takes longer.
                m_sameCarSwipeRefreshLayout.setRefreshing(true);
                String msg = getResources().getString(R.string.shujujiazaizhong);
                Toast.makeText(WebSameCarOrderActivity.this.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                m_sameCarDataProviderFragment.loadServerData();
                // The Handler binds to the main looper here, so the delayed redraw and spinner
                // stop run on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        m_sameCarAdapter.notifyDataSetChanged();
                        m_sameCarSwipeRefreshLayout.setRefreshing(false);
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
        m_sameCarSwipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_container);
        m_sameCarSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        m_sameCarSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("car", MODE_PRIVATE); //私有
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Pull-to-refresh restarts the same-route list at page 1 and keeps the tab's
                // t_isMySame value as stored.
                editor.putInt("m_pageIndexSame", 1);
                editor.commit();
                m_sameCarDataProviderFragment.loadServerData();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        m_sameCarAdapter.notifyDataSetChanged();
                        m_sameCarSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);

            }
        });
        // The spinner is turned off only by the delayed task at the end of onCreate.
        m_sameCarSwipeRefreshLayout.setRefreshing(true);
        // A fresh start creates the provider fragment; a recreated screen takes back the one the
        // fragment manager kept. Either way the first timed redraw stops the spinner.
        if (savedInstanceState == null) {
            loadData();
        } else {
            m_sameCarDataProviderFragment = (WebSameCarDataProviderFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_DATA_PROVIDER);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                m_sameCarAdapter.notifyDataSetChanged();
                m_sameCarSwipeRefreshLayout.setRefreshing(false);
            }
        }, 2000);
    }

    /**
     * Looks up a DataProviderFragment by the caller's tag; a tag with no matching fragment makes
     * findFragmentByTag return null and the cast call throw.
     */
    public AbstractDataProvider getDataProvider(String tag) {
        return ((DataProviderFragment) getSupportFragmentManager().findFragmentByTag(tag)).getDataProvider();
    }


    /**
     * Adds the provider with no container view; the commit attaches it asynchronously, but the
     * field already refers to it for the first loadServerData call.
     */
    private void loadData() {

        m_sameCarDataProviderFragment = new WebSameCarDataProviderFragment();
        getSupportFragmentManager().beginTransaction().add(m_sameCarDataProviderFragment, FRAGMENT_TAG_DATA_PROVIDER).commit();

    }
    /**
     * Only a String payload is expected. Null or empty returns before anything is written, and
     * strings other than "askServiceData" do nothing.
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

            // Next same-route page: a stored 2 becomes 3; with no stored value, the default 1
            // gives 2.
            editor.putInt("m_pageIndexSame", sharedPreferences.getInt("m_pageIndexSame", 1) + 1);
            editor.commit();

            m_sameCarSwipeRefreshLayout.setRefreshing(true);
            String msg = getResources().getString(R.string.shujujiazaizhong);
            Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            m_sameCarDataProviderFragment.loadServerData();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_sameCarAdapter.notifyDataSetChanged();
                    m_sameCarSwipeRefreshLayout.setRefreshing(false);
                }
            }, 2000);

        }


    }

    /**
     * Offers an undo on the snackbar that restores the latest removal through
     * onItemUndoActionClicked.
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
     * A child position of -1 tells the dialog, and later the dismissal handler, that a group was
     * pinned.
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
     * Besides unpinning a pinned group, a tap records the group's id in m_idStr.
     */
    public void onGroupItemClicked(int groupPosition) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment mFragment  = fm.findFragmentByTag(FRAGMENT_LIST_VIEW);

        final AbstractExpandableDataProvider.GroupData group =
                getNewDataProvider(FRAGMENT_TAG_DATA_PROVIDER).getGroupItem(groupPosition);
        // The id is stored before the pin check, so it is kept whether or not the group was
        // pinned.
        m_idStr = group.getId();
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
        // The activity and application contexts open the same "car" file, so this reads the flag
        // the page listener committed.
        SharedPreferences sharedPreferences = WebSameCarOrderActivity.this.getSharedPreferences("car", MODE_PRIVATE);
        boolean isMySame = sharedPreferences.getBoolean("t_isMySame",false);
        String id = child.getId();
        // Invite button of a same-route order on the "mine" tab
        if( childPosition == 5 && isMySame && !id.equals("0")) {
            // The action name goes in the query string; the member id (defaulting to "0" when none
            // is stored) and the order id go as body parameters.
            RequestParams params = new RequestParams("https://service.example/");
            params.addQueryStringParameter("action", "saveSameWebCarInviteByUser");
            params.addBodyParameter("id", sharedPreferences.getString("m_memberid", "0"));
            params.addBodyParameter("order_id", id);

            // x.http().get is asynchronous, so its callbacks come later and the pin check below
            // runs first.
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                        try {
                            // A status of "1" shows the success text and any other value the
                            // failure text; a reply that is not JSON or has no status field throws
                            // into the catch below.
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            String msg = "";
                            if (status.equals("1")) {

                                msg = WebSameCarOrderActivity.this.getResources().getString(R.string.yaoqingchenggongdengdaichezhutongyi);

                            } else {
                                msg = WebSameCarOrderActivity.this.getResources().getString(R.string.yaoqingshibaiqingchongshi);

                            }

                            Toast.makeText(WebSameCarOrderActivity.this.getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                        }
                        catch (Exception e) {
                            // The toast shows the method name followed by the exception's message.
                            Toast.makeText(WebSameCarOrderActivity.this.getApplicationContext(), "onChildItemClicked" + e.getMessage(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Any request error shows a fixed code text through the xUtils application
                    // context instead of the activity.
                    Toast.makeText(x.app(), "1017", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    Toast.makeText(x.app(), "onChildItemClickedCancelledcancelled", Toast.LENGTH_LONG).show();

                }

                @Override
                public void onFinished() {

                }
            });
        }

        // Runs for every child tap, invite or not: a pinned child is unpinned and its row redrawn.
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

        // -1 means nothing was restored, so the list is not told about any row.
        if (result == -1L) {
            return;
        }

        // The library helpers unpack the group and child from one long; a child of -1 means the
        // restored item was a whole group.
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

        // A child of -1 pins or unpins the group, otherwise the child; the data changes first,
        // then only that row is redrawn.
        if (childPosition == -1) {
            getNewDataProvider(FRAGMENT_TAG_DATA_PROVIDER).getGroupItem(groupPosition).setPinned(pinned);
            ((ExpandableDraggableSwipeableFragment) mFragment).notifyGroupItemChanged(groupPosition);
        } else {
            getNewDataProvider(FRAGMENT_TAG_DATA_PROVIDER).getChildItem(groupPosition, childPosition).setPinned(pinned);
            ((ExpandableDraggableSwipeableFragment) mFragment).notifyChildItemChanged(groupPosition, childPosition);
        }
    }

    /**
     * A null or empty tag falls back to FRAGMENT_TAG_DATA_PROVIDER; the fragment found is cast to
     * WebSameCarDataProviderFragment for its data.
     */
    public AbstractExpandableDataProvider getNewDataProvider(String tag) {
        if(tag == null || tag.equals("")){
            tag = FRAGMENT_TAG_DATA_PROVIDER;
        }

        return ((WebSameCarDataProviderFragment) getSupportFragmentManager().findFragmentByTag(tag)).getDataProvider();
    }
}
