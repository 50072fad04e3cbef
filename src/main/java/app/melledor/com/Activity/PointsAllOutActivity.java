/*
 * Shows a paged list of the member's points records, fetched from the server's getCuExtract action
 * and parsed with fastjson into InfoStuct items. Swipe-to-refresh and the first load call
 * loadServerData(0), which asks for page 1 and replaces the list. The load-more footer calls
 * loadServerData(1), which asks for the stored next page and appends to the list. Paging state
 * lives in the "car" shared preferences rather than in fields: m_pointsOutPageIndex holds the next
 * page, t_pointsOutItemCount the size of the last page and t_isUp the mode. The response callback
 * reads these back to choose between firstLoadData and moreLoadData.
 */
package app.melledor.com.Activity;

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
import app.melledor.com.model.InfoStuct;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;
import app.melledor.com.util.MainPointsOutAdapter;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PointsAllOutActivity extends AppCompatActivity {

    private SwipeRefreshLayout mRefreshLayout;
    private SwipeRecyclerView mRecyclerView;
    private MainPointsOutAdapter mAdapter;

    /**
     * Loading placeholder shown in onCreate and hidden once a reply's status has been read.
     */
    private LinearLayout m_initStatus;

    /**
     * Backing list handed to the adapter; a refresh clears and refills it, and a load-more appends
     * to it.
     */
    private List<InfoStuct> mDataList;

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
        mRecyclerView.addItemDecoration(
                new DefaultItemDecoration(ContextCompat
                        .getColor(this, R.color.divider_color)));// 添加分割线。
        mRecyclerView.setOnItemClickListener(mItemClickListener);

        //  SwipeRecyclerView尾部View。
        AppSiteInfoActivity.DefineLoadMoreView loadMoreView = new AppSiteInfoActivity.DefineLoadMoreView(this);
        //  设置属性。
        mRecyclerView.addFooterView(loadMoreView);// 添加为Footer。
        mRecyclerView.setLoadMoreView(loadMoreView);// 设置LoadMoreView更改txt等。
        mRecyclerView.setLoadMoreListener(mLoadMoreListener);// 加载更多的监听。

        mAdapter = new MainPointsOutAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        mDataList = new ArrayList<>();

        m_initStatus = (LinearLayout) this.findViewById(R.id.content_view_line_id);
        m_initStatus.setVisibility(View.VISIBLE);
        //设置页数
        SharedPreferences share = x.app().
                getSharedPreferences("car", Context.MODE_PRIVATE);
        // Resets paging before the first request so a page index or item count left from an
        // earlier visit is not reused.
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("m_pointsOutPageIndex", 1);
        editor.putInt("t_pointsOutItemCount", 0);
        editor.commit();

        loadData();
    }


    private SwipeRefreshLayout.OnRefreshListener mRefreshListener
            = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            PointsAllOutActivity.this.loadData();
        }
    };

    private SwipeRecyclerView.LoadMoreListener mLoadMoreListener =
            new SwipeRecyclerView.LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadServerData(1);
                }
            };

    private void loadData() {
        loadServerData(0);
    }

    /**
     * Called after a refresh reply. It hands the whole list to the adapter, stops the spinner, and
     * sets the load-more state from the size of the page just received.
     */
    private void firstLoadData(){
        //刷新数据
        mAdapter.notifyDataSetChanged(mDataList);
        mRefreshLayout.setRefreshing(false);

        SharedPreferences share = x.app()
                .getSharedPreferences("car", Context.MODE_PRIVATE);

        int itemCount = share.getInt("t_pointsOutItemCount", 0);
        boolean isEmpty;
        boolean hasMore;
        // A zero count means the page was empty or the status was not "1", since the count is
        // zeroed before each request. Any positive count keeps hasMore true even for a short page,
        // so the end is only detected when a later page returns nothing.
        if(itemCount == 0) {
            isEmpty = true;
            hasMore = false;
        }else{
            isEmpty = false;
            hasMore = true;
        }
        mRecyclerView.loadMoreFinish(isEmpty, hasMore);
    }

    private void moreLoadData(){
        SharedPreferences share = x.app().
                getSharedPreferences("car", Context.MODE_PRIVATE);
        //加载更多
        int itemCount = share.getInt("t_pointsOutItemCount", 0);
        // The new items are the last itemCount entries. For example, 10 rows already shown plus a
        // page of 5 gives size 15, so 5 items are inserted from position 10. A count of 0 inserts
        // nothing.
        mAdapter.notifyItemRangeInserted(mDataList.size() - itemCount, itemCount);

        boolean isEmpty;
        boolean hasMore;
        if(itemCount == 0) {
            isEmpty = true;
            hasMore = false;
        }else{
            isEmpty = false;
            hasMore = true;
        }
        mRecyclerView.loadMoreFinish(isEmpty, hasMore);
    }

    private OnItemClickListener mItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int adapterPosition) {

        }
    };

    /**
     * Footer view that shows a progress bar and a message for each load-more state. While waiting,
     * it turns a tap on itself into a load-more request.
     */
    static final class DefineLoadMoreView extends LinearLayout implements SwipeRecyclerView.LoadMoreView, View.OnClickListener {

        private ProgressBar mProgressBar;
        private TextView mTvMessage;

        private SwipeRecyclerView.LoadMoreListener mLoadMoreListener;

        public DefineLoadMoreView(Context context) {
            super(context);
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT));
            setGravity(Gravity.CENTER);
            setVisibility(GONE);

            // Converts 60dp to pixels, rounding to nearest: density 1.5 gives 90.5, which
            // truncates to 90 px.
            int dp60 = (int) (context.getResources().getDisplayMetrics().density * 60
                    + 0.5);
            setMinimumHeight(dp60);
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

            String m_msg = getResources().getString(R.string.zhengzainulijiazai);
            mTvMessage.setText(m_msg);
        }

        @Override
        public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
            // With nothing more to load, the message distinguishes an empty list from the end of a
            // non-empty one. While more remain, the footer goes INVISIBLE, which keeps its height
            // in the layout instead of collapsing as GONE would.
            if (!hasMore) {// 如果没有更多数据了：
                setVisibility(VISIBLE);

                String m_msg1 = getResources()
                        .getString(R.string.zanshimeiyoushuju);
                String m_msg2 = getResources()
                        .getString(R.string.meiyougengduoshuju);
                if (dataEmpty) {
                    mProgressBar.setVisibility(GONE);
                    mTvMessage.setVisibility(VISIBLE);
                    mTvMessage.setText(m_msg1);
                } else {
                    mProgressBar.setVisibility(GONE);

                    mTvMessage.setVisibility(VISIBLE);
                    mTvMessage.setText(m_msg2);
                }

            } else {
                setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener loadMoreListener) {
            // Keeps the listener so onClick can start the next page; until this runs, taps on the
            // footer do nothing.
            this.mLoadMoreListener = loadMoreListener;

            setVisibility(VISIBLE);

            mProgressBar.setVisibility(GONE);

            mTvMessage.setVisibility(VISIBLE);

            String m_msg = getResources().getString(R.string.dianjijiazaigengduo);
            mTvMessage.setText(m_msg);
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
            if (mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore();
            }
        }
    }

    /**
     * isUp 0 means refresh from page 1, and 1 means load the next stored page. The mode and a
     * zeroed item count are committed before posting so the callback can read them back. For
     * example, after a refresh succeeds the stored index becomes 2; the next load-more asks for
     * page 2 and stores 3.
     */
    public void loadServerData(int isUp) {

        RequestParams params;

        SharedPreferences share = x.app().
                getSharedPreferences("car", Context.MODE_PRIVATE);
        // 刷新从第一页重新加载，加载更多请求下一页
        int m_pointsOutPageIndex = isUp == 0 ? 1 : share.getInt("m_pointsOutPageIndex", 1);

        SharedPreferences.Editor editor = share.edit();
        editor.putInt("t_isUp", isUp);
        editor.putInt("t_pointsOutItemCount", 0);
        editor.commit();

        params = new RequestParams("https://app.server.example/");
        params.addQueryStringParameter("action", "getCuExtract");
        params.addBodyParameter("memberid", "" +
                Integer.valueOf(share.getString("m_memberid", "0")));
        params.addBodyParameter("askPage", m_pointsOutPageIndex + "");

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    String status = resultObj.getString("status");
                    SharedPreferences share = x.app().
                            getSharedPreferences("car", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = share.edit();

                    // Takes the mode from preferences rather than from the isUp argument of the
                    // enclosing call.
                    int isUp = share.getInt("t_isUp", 0);
                    if (status.equals("1")) {
                        JSONArray itemsList = resultObj.getJSONArray("data");
                        List<InfoStuct> tmpBeans;
                        tmpBeans = JSON.parseArray(itemsList.toString(), InfoStuct.class);
                        // Only a refresh clears the list, and only after a status "1" reply, so a
                        // refresh that returns another status keeps the rows already shown.
                        if(isUp == 0) {
                            mDataList.clear();
                        }
                        mDataList.addAll(tmpBeans);

                        editor.putInt("t_pointsOutItemCount", tmpBeans.size());
                        // Advances from the page number captured when the request was built, not
                        // from the stored value, so each success stores the requested page plus
                        // one.
                        editor.putInt("m_pointsOutPageIndex", m_pointsOutPageIndex + 1);
                        editor.commit();
                    }

                    m_initStatus.setVisibility(View.GONE);

                    if(isUp == 0) {
                        firstLoadData();
                    }else{
                        moreLoadData();
                    }

                } catch (Exception e) {
                    // 回复解析失败：停止刷新，结束加载更多（可再次上拉重试）
                    mRefreshLayout.setRefreshing(false);
                    // The page index is not advanced on this path, so a retry asks for the same
                    // page again.
                    mRecyclerView.loadMoreFinish(false, true);
                    Toast.makeText(x.app(), "loadServerData"+e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 请求失败：停止刷新，结束加载更多（可再次上拉重试）
                mRefreshLayout.setRefreshing(false);
                mRecyclerView.loadMoreFinish(false, true);
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                // A cancelled request only shows a toast; the refresh spinner and the footer are
                // left as they were.
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on the toolbar's home item and reports every item as handled, including ones it
        // ignores.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
