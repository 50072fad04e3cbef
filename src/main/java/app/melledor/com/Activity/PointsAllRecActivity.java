/*
 * Shows a paged list of records fetched from the server, with pull-to-refresh and load-more. The
 * initial load and pull-to-refresh go through loadData to loadServerData(0), which asks for page 1
 * and replaces the list. Reaching the bottom calls loadServerData(1), which asks for the stored
 * next page and appends to the list. Between a request and its reply, state passes through the
 * "car" SharedPreferences: the mode in t_isUp, the next page in m_pointsRecPageIndex and the
 * number of rows just received in t_pointsRecItemCount. The reply handler then calls firstLoadData
 * or moreLoadData, which update the adapter and tell the list whether more pages exist.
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
import android.view.LayoutInflater;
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
import app.melledor.com.util.MainPointsRecAdapter;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PointsAllRecActivity extends AppCompatActivity {

    /**
     * On refresh the adapter is handed the whole list, but on load more it is only told which
     * range was inserted, so mDataList must match what the adapter shows.
     */
    private MainPointsRecAdapter mAdapter;

    /**
     * Backing rows for the list; cleared only by a successful refresh reply and otherwise appended
     * to.
     */
    private List<InfoStuct> mDataList;
    private SwipeRefreshLayout mRefreshLayout;
    private SwipeRecyclerView mRecyclerView;

    /**
     * Initial loading placeholder, shown in onCreate and hidden after the first parsed reply.
     */
    private LinearLayout m_initStatus;

    // 刷新监听。
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            //刷新加载中
            loadData();
        }
    };

    //加载更多监听。
    private SwipeRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        // Mode 1 means append: the request uses the stored next page instead of page 1.
        @Override
        public void onLoadMore() {
            //加载更多
            loadServerData(1);
        }
    };

    /**
     * Item clicks are registered with the list, but this handler does nothing.
     */
    private OnItemClickListener mItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_refresh_loadmore);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(mRefreshListener);

        mRecyclerView = (SwipeRecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 添加分割线。
        mRecyclerView.addItemDecoration(new DefaultItemDecoration(
                ContextCompat.getColor(this, R.color.divider_color)));
        // item的点击事件。
        mRecyclerView.setOnItemClickListener(mItemClickListener);

        // The footer comes from the nested class of AppSiteInfoActivity, not the one declared
        // below, and it serves as both the footer view and the load-more indicator.
        AppSiteInfoActivity.DefineLoadMoreView loadMoreView = new AppSiteInfoActivity.DefineLoadMoreView(this);
        // 添加加载更多的 footer view
        mRecyclerView.addFooterView(loadMoreView);
        // 设置主动监听RecyclerView滚动到底部。
        mRecyclerView.setLoadMoreView(loadMoreView);
        // 加载更多的监听。
        mRecyclerView.setLoadMoreListener(mLoadMoreListener);

        // 实例化Adapter
        mAdapter = new MainPointsRecAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        mDataList = new ArrayList<>();

        m_initStatus = (LinearLayout) findViewById(R.id.content_view_line_id);
        m_initStatus.setVisibility(View.VISIBLE);

        // Paging is reset before the first load so that a page index or count left from an earlier
        // visit does not carry over: page 1 is next and no rows have arrived yet.
        SharedPreferences carSharedPreferences = x.app().getSharedPreferences("car", MODE_PRIVATE);
        SharedPreferences.Editor editor = carSharedPreferences.edit();
        //设置第一页浏览到的页面
        editor.putInt("m_pointsRecPageIndex", 1);
        editor.putInt("t_pointsRecItemCount", 0);
        editor.commit();

        this.loadData();
    }

    /**
     * Refresh path: mode 0 always asks for page 1 and replaces the list.
     */
    private void loadData(){
        loadServerData(0);
    }

    /**
     * Footer that maps load-more states to a progress bar and a message; a click while it is
     * waiting starts the stored listener again.
     */
    static final class DefineLoadMoreView extends LinearLayout implements SwipeRecyclerView.LoadMoreView,
            View.OnClickListener {

        private SwipeRecyclerView.LoadMoreListener mLoadMoreListener;
        private ProgressBar mProgressBar;
        private TextView mTvMessage;

        public DefineLoadMoreView(Context context) {
            super(context);
            this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            this.setGravity(Gravity.CENTER);

            this.setVisibility(GONE);

            // Converts 60 dp to pixels with rounding: density 2.0 gives 120.5, which truncates to
            // 120, and density 1.5 gives 90.5, which truncates to 90.
            int minHeight = (int) (getResources().getDisplayMetrics().density * 60 + 0.5);
            this.setMinimumHeight(minHeight);

            LayoutInflater.from(context).inflate(R.layout.layout_fotter_loadmore, this);
            mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
            mTvMessage = (TextView) findViewById(R.id.tv_message);

            this.setOnClickListener(this);
        }

        @Override
        public void onLoading() {
            this.setVisibility(VISIBLE);

            mProgressBar.setVisibility(VISIBLE);
            mTvMessage.setVisibility(VISIBLE);
            String strzhengzainulijiazai = this.getResources().getString(R.string.zhengzainulijiazai);
            mTvMessage.setText(strzhengzainulijiazai);
        }

        @Override
        public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
            // When more pages exist the footer becomes INVISIBLE rather than GONE, so it keeps its
            // space at the bottom of the list; a final message is shown only once paging ends.
            if (!hasMore) {
                this.setVisibility(VISIBLE);

                String zanshimeiyoushuju = this.getResources().getString(R.string.zanshimeiyoushuju);
                String meiyougengduoshuju = this.getResources().getString(R.string.meiyougengduoshuju);
                // dataEmpty chooses between the zanshimeiyoushuju and meiyougengduoshuju texts;
                // the spinner is hidden in both cases.
                if (dataEmpty) {
                    mProgressBar.setVisibility(GONE);
                    mTvMessage.setVisibility(VISIBLE);
                    mTvMessage.setText(zanshimeiyoushuju);
                } else {
                    mProgressBar.setVisibility(GONE);
                    mTvMessage.setVisibility(VISIBLE);
                    mTvMessage.setText(meiyougengduoshuju);
                }
            } else {
                this.setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener loadMoreListener) {
            this.setVisibility(VISIBLE);
            // The listener is kept so that a tap on the footer, handled in onClick, can start the
            // next load.
            mLoadMoreListener = loadMoreListener;

            mProgressBar.setVisibility(GONE);
            mTvMessage.setVisibility(VISIBLE);
            String dianjijiazaigengduo = this.getResources().getString(R.string.dianjijiazaigengduo);
            mTvMessage.setText(dianjijiazaigengduo);
        }

        @Override
        public void onLoadError(int errorCode, String errorMessage) {
            this.setVisibility(VISIBLE);

            mProgressBar.setVisibility(GONE);
            mTvMessage.setVisibility(VISIBLE);
            // Shows the library-supplied message as it is; errorCode is not used.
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
     * Runs after a refresh reply: hands the full list to the adapter, stops the spinner and ends
     * paging if no rows arrived. A count of 0 also results from a non-"1" status, because
     * loadServerData resets the count before each request.
     */
    private void firstLoadData(){
        mAdapter.notifyDataSetChanged(mDataList);
        mRefreshLayout.setRefreshing(false);
        boolean dataEmpty = false;
        boolean hasMore = true;
        SharedPreferences carSharedPreferences = x.app().getSharedPreferences("car", MODE_PRIVATE);
        int listItemCount = carSharedPreferences.getInt("t_pointsRecItemCount",0);
        if(listItemCount == 0){
            dataEmpty = true;
            hasMore = false;
        }
        mRecyclerView.loadMoreFinish(dataEmpty, hasMore);
    }

    /**
     * Runs after a load-more reply and notifies only the appended range. For example, if the list
     * grew from 20 to 30 rows with a count of 10, this calls notifyItemRangeInserted(20, 10). A
     * count of 0 inserts an empty range at the end and closes paging with dataEmpty true.
     */
    private void moreLoadData(){

        SharedPreferences carSharedPreferences = x.app().getSharedPreferences("car", MODE_PRIVATE);
        int listItemCount = carSharedPreferences.getInt("t_pointsRecItemCount",0);
        mAdapter.notifyItemRangeInserted(mDataList.size()-listItemCount,listItemCount);
        boolean dataEmpty = false;
        boolean hasMore = true;
        if(listItemCount == 0){
            dataEmpty = true;
            hasMore = false;
        }
        mRecyclerView.loadMoreFinish(dataEmpty, hasMore);

    }

    /**
     * isUp 0 refreshes from page 1, and any other value loads the stored next page. The mode and a
     * zero count are written before the post so that the reply handler can read them back.
     */
    public  void loadServerData(final int isUp){

        SharedPreferences carSharedPreferences = x.app().getSharedPreferences("car", MODE_PRIVATE);
        // 刷新从第一页重新加载，加载更多请求下一页
        int pageId = isUp == 0 ? 1 : carSharedPreferences.getInt("m_pointsRecPageIndex",1);
        // commit writes synchronously, so these values are stored before the request is sent.
        SharedPreferences.Editor editor = carSharedPreferences.edit();
        editor.putInt("t_isUp", isUp);
        editor.putInt("t_pointsRecItemCount", 0);
        editor.commit();

        RequestParams params = new RequestParams("https://app.service.example/");
        params.addQueryStringParameter("action","getCushouzhi");
        // The stored member id is parsed as an integer and sent as text; a missing id becomes "0".
        params.addBodyParameter("memberid", ""+Integer.valueOf(carSharedPreferences.getString("m_memberid","0")));
        params.addBodyParameter("askPage",""+pageId);//askPage
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String status = obj.getString("status");
                    SharedPreferences carSharedPreferences = x.app().getSharedPreferences("car", MODE_PRIVATE);
                    SharedPreferences.Editor editor = carSharedPreferences.edit();
                    // The mode is read back from preferences; this local hides the isUp parameter
                    // of the enclosing method.
                    int isUp = carSharedPreferences.getInt("t_isUp", 0);
                    if(status.equals("1")){
                        String data = obj.getJSONArray("data").toString();
                        List<InfoStuct> list = JSON.parseArray(data, InfoStuct.class);
                        if (isUp == 0) {
                            mDataList.clear();
                        }
                        mDataList.addAll(list);

                        // The next page is derived from the page just requested: success on page 3
                        // stores 4. On a non-"1" status neither the count nor the page changes, so
                        // the next load more asks for the same page.
                        editor.putInt("t_pointsRecItemCount", list.size());
                        //请求成功之后，设置下一次请求的页数
                        editor.putInt("m_pointsRecPageIndex", pageId+1);
                        editor.commit();
                    }
                    // Hidden on every parsed reply, including one with a non-"1" status.
                    m_initStatus.setVisibility(View.GONE);
                    if (isUp == 0) {
                        firstLoadData();
                    } else {
                        moreLoadData();
                    }
                }catch (Exception e){
                    // 回复解析失败：停止刷新，结束加载更多（可再次上拉重试）
                    mRefreshLayout.setRefreshing(false);
                    // hasMore true keeps paging open so the user can pull up to try again.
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
            public void onCancelled(CancelledException cex) {
                // Cancellation only shows a toast.
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen; returning true marks every item as handled.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

}
