/*
 * Shows the member's coupon list, fetched from the server one page at a time, with pull-to-refresh
 * and load-more. A refresh asks for page 1 and replaces the list; a load-more asks for the stored
 * next page and appends to it. The paging state lives in the "car" SharedPreferences rather than
 * in fields: the next page, the size of the last batch and the refresh-or-append flag. onCreate
 * resets that state, loadServerData writes it before each request, and the HTTP callback reads it
 * back and updates it. The callback then calls firstLoadData or moreLoadData, which tell the
 * adapter and the footer what changed. The nested DefineLoadMoreView is a footer that shows
 * loading, no-data, no-more, click-to-load and error states.
 */
package app.melledor.com.Activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.melledor.com.R;
import app.melledor.com.model.CoupStuct;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;
import app.melledor.com.util.MainAdapter;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 优惠券页面
 */
public class CouponActivity extends AppCompatActivity {

    /**
     * Backing list that the adapter is refreshed from; it is cleared on refresh and appended to on
     * load-more, and is touched only on the HTTP callback thread.
     */
    private List<CoupStuct> mDataList;
    private MainAdapter mAdapter;
    private LinearLayout m_initStatus;
    private SwipeRefreshLayout mRefreshLayout;
    private SwipeRecyclerView mRecyclerView;
    /**
     * Pull-to-refresh goes through loadData, so it always restarts from page 1.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadData();
        }
    };
    /**
     * Load-more passes 1, so loadServerData uses the page number stored after the previous
     * successful response instead of page 1.
     */
    private SwipeRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadServerData(1);
        }
    };
    private OnItemClickListener mItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int adapterPosition) {
        }
    };

    //Called when the activity is first created
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_loadmore);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(mRefreshListener);

        mRecyclerView = (SwipeRecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        mRecyclerView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(this, R.color.divider_color)));// 添加分割线。
        // 添加点击监听。
        mRecyclerView.setOnItemClickListener(mItemClickListener);
        // 自定义Footer。
        AppSiteInfoActivity.DefineLoadMoreView loadMoreView = new AppSiteInfoActivity.DefineLoadMoreView(this);
        // The footer is both shown as a footer view and registered as the load-more view, so the
        // list drives its state changes.
        mRecyclerView.addFooterView(loadMoreView); // 添加为Footer。
        mRecyclerView.setLoadMoreView(loadMoreView); // 设置Loadmore的View，非必须。
        mRecyclerView.setLoadMoreListener(mLoadMoreListener); // 加载更多的监听。
        mAdapter = new MainAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        // Created before loadData below, because the response callback adds to this list.
        mDataList = new ArrayList<>();

        // Loading placeholder; it stays visible until the first response arrives, whether that
        // response parses or not.
        m_initStatus = (LinearLayout)findViewById(R.id.content_view_line_id);
        m_initStatus.setVisibility(View.VISIBLE);

        // Resets paging so that a new screen starts at page 1 with no counted items, whatever an
        // earlier visit left in the shared preferences.
        SharedPreferences.Editor editor = x.app().getSharedPreferences("car", MODE_PRIVATE).edit();
        editor.putInt("m_coupPageIndex", 1);
        editor.putInt("t_coupItemCount", 0);
        editor.commit();

        // 第一次进来，自动加载。
        loadData();
    }

    /**
     * 刷新数据。
     */
    private void loadData() {
        // 0 marks a refresh: page 1 is requested and the list is replaced.
        loadServerData(0);
    }

    /**
     * 第一次加载数据。
     */
    private void firstLoadData() {
        // Number of items in the latest batch, written by the response callback; it is 0 when the
        // status was not "1".
        int itemCount = x.app().getSharedPreferences("car", MODE_PRIVATE).getInt("t_coupItemCount", 0);
        mAdapter.notifyDataSetChanged(mDataList);
        mRefreshLayout.setRefreshing(false);

        // An empty batch reports no data and no more pages, and a non-empty batch reports that
        // more may follow. So paging only stops once the server returns an empty page or a non-"1"
        // status.
        mRecyclerView.loadMoreFinish(itemCount == 0, itemCount != 0);
    }

    private void moreLoadData() {
        int itemCount = x.app().getSharedPreferences("car", MODE_PRIVATE).getInt("t_coupItemCount", 0);
        // The new rows sit at the end of the list. For example, 10 existing items plus a batch of
        // 5 gives size 15, so the inserted range starts at 15 - 5 = 10 and spans 5 rows.
        mAdapter.notifyItemRangeInserted(mDataList.size() - itemCount, itemCount);
        mRecyclerView.loadMoreFinish(itemCount == 0, itemCount != 0);
    }

    //获取网络数据
    public void loadServerData(int isUp) {
        Application appData = x.app();
        SharedPreferences pm = appData.getSharedPreferences("car", MODE_PRIVATE);
        // 刷新从第一页重新加载，加载更多请求下一页
        final int pageIndex = isUp == 0 ? 1 : pm.getInt("m_coupPageIndex", 1);

        // The flag is saved so the callback can pick refresh or append. The batch count is zeroed
        // so that a response without data is reported as an empty batch.
        SharedPreferences.Editor editor = appData.getSharedPreferences("car", MODE_PRIVATE).edit();
        editor.putInt("t_isUp", isUp);
        editor.putInt("t_coupItemCount", 0);
        editor.commit();

        RequestParams params = new RequestParams("https://api.example/");
        params.addQueryStringParameter("action", "getPayCard");
        // The member id string from preferences is parsed to an int and turned back into a string;
        // it defaults to "0".
        params.addBodyParameter("memberid", Integer.valueOf(pm.getString("m_memberid", "0"))+"");
        params.addBodyParameter("askPage", pageIndex+"");

        // The callback also reads the flag from preferences rather than the isUp argument, so it
        // sees the value from the most recent loadServerData call.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject res = new JSONObject(s);
                    String status = res.getString("status");

                    SharedPreferences.Editor editor = x.app().getSharedPreferences("car", MODE_PRIVATE).edit();

                    SharedPreferences pm = x.app().getSharedPreferences("car", MODE_PRIVATE);
                    int isUp = pm.getInt("t_isUp", 0);

                    if (status.equals("1")) {
                        String resData = res.getJSONArray("data").toString();
                        List<CoupStuct> list = JSON.parseArray(resData, CoupStuct.class);
                        // On refresh the old rows are dropped before the new page is added; on
                        // load-more they are kept.
                        if (isUp == 0) {
                            mDataList.clear();
                        }
                        mDataList.addAll(list);

                        // Stores the batch size for firstLoadData or moreLoadData, and advances
                        // the page. For example, a refresh fetches page 1 and stores 2, and the
                        // next load-more asks for 2 and stores 3.
                        editor.putInt("t_coupItemCount", list.size());
                        editor.putInt("m_coupPageIndex", pageIndex+1);
                        editor.commit();
                    }

                    // 数据请求完成消失
                    m_initStatus.setVisibility(View.GONE);


                    // The list and footer are updated even when the status is not "1", with a
                    // batch count of 0.
                    if (isUp == 0) {
                        firstLoadData();
                    } else {
                        moreLoadData();
                    }
                }
                catch (Exception ex) {
                    // 回复解析失败：停止刷新，结束加载更多（可再次上拉重试）
                    mRefreshLayout.setRefreshing(false);
                    // Reports no empty data and more pages available, so the footer stays usable
                    // and another pull-up can retry.
                    mRecyclerView.loadMoreFinish(false, true);
                    Toast.makeText(x.app(), "loadServerData"+ex.getMessage(), Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // 请求失败：停止刷新，结束加载更多（可再次上拉重试）
                mRefreshLayout.setRefreshing(false);
                // Same recovery as a parse failure: refreshing stops and the footer is left ready
                // to load again.
                mRecyclerView.loadMoreFinish(false, true);
                Toast.makeText(x.app(), throwable.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
            default:
                break;
        }
        // Every menu item is reported as handled; only the home item closes the screen.
        return true;
    }

    /**
     * 加载更多View
     */
    final static class DefineLoadMoreView extends LinearLayout implements View.OnClickListener, SwipeRecyclerView.LoadMoreView {

        private ProgressBar mProgressBar;

        private TextView mTvMessage;

        /**
         * Set by onWaitToLoadMore and used by onClick; a tap does nothing before it is set.
         */
        private SwipeRecyclerView.LoadMoreListener mLoadMoreListener;

        public DefineLoadMoreView(Context context) {
            super(context);
            setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));// 布局填充整个父控件。
            setGravity(Gravity.CENTER);

            // 最小高度60dp。
            setVisibility(GONE);
            float density = getResources().getDisplayMetrics().density;
            // Converts 60dp to pixels with rounding; for example, density 2.625 gives 157.5 + 0.5
            // = 158 px.
            setMinimumHeight((int) (60 * density + 0.5));

            inflate(context, R.layout.layout_fotter_loadmore, this);

            mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
            mTvMessage = (TextView) findViewById(R.id.tv_message);
            setOnClickListener(this);
        }

        @Override
        public void onLoading() {
            setVisibility(VISIBLE);
            mProgressBar.setVisibility(VISIBLE);
            mTvMessage.setVisibility(VISIBLE);

            String loadingStr = getResources().getString(R.string.zhengzainulijiazai);
            mTvMessage.setText(loadingStr);
        }

        @Override
        public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
            // With no more pages, the footer shows a no-data message if nothing was ever loaded,
            // and a no-more message otherwise, with the spinner hidden in both cases.
            if (!hasMore) {
                setVisibility(VISIBLE);

                String noDataStr = getResources().getString(R.string.zanshimeiyoushuju);
                String noMoreStr = getResources().getString(R.string.meiyougengduoshuju);

                if (dataEmpty) { // 如果第一次加载就没数据。
                    mProgressBar.setVisibility(GONE);
                    mTvMessage.setVisibility(VISIBLE);
                    mTvMessage.setText(noDataStr);
                } else {
                    mProgressBar.setVisibility(GONE);
                    mTvMessage.setVisibility(VISIBLE);
                    mTvMessage.setText(noMoreStr);
                }
            } else {
                // INVISIBLE rather than GONE keeps the footer's height while it waits for more
                // data.
                setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener loadMoreListener) {
            // The listener is kept so that tapping the footer can trigger the next page by hand.
            this.mLoadMoreListener = loadMoreListener;
            setVisibility(VISIBLE);
            mProgressBar.setVisibility(GONE);
            mTvMessage.setVisibility(VISIBLE);

            String loadMoreStr = getResources().getString(R.string.dianjijiazaigengduo);
            mTvMessage.setText(loadMoreStr);
        }

        @Override
        public void onLoadError(int errorCode, String errorMessage) {
            setVisibility(VISIBLE);
            mProgressBar.setVisibility(GONE);
            mTvMessage.setVisibility(VISIBLE);

            mTvMessage.setText(errorMessage);
        }

        @Override
        public void onClick(View v) {
            // Null until onWaitToLoadMore runs, so early taps are ignored.
            if (mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore();
            }
        }
    }
}
