/*
 * Shows a pull-to-refresh, paged list of notices fetched from a server. Both a refresh and a
 * load-more request go through loadServerData, which posts the member id and page number, parses
 * the JSON reply into InfoStuct items, sorts them newest first and then either replaces or extends
 * mDataList. firstLoadData or moreLoadData then updates the adapter and the footer. The "car"
 * SharedPreferences hold the paging state: m_infoPageIndex is the next page, t_infoItemCount the
 * size of the last batch and t_isUp whether the last request was a refresh. DefineLoadMoreView is
 * the footer that shows each load-more state and lets a tap request the next page.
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
import app.melledor.com.util.MainInfoAdapter;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.alibaba.fastjson.JSON;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 建站公告
 *
 */
public class AppSiteInfoActivity extends AppCompatActivity {
    private SwipeRefreshLayout mRefreshLayout; // 刷新控件。
    private SwipeRecyclerView mRecyclerView; // 控件

    /**
     * Cleared on refresh and appended to on load more, so its tail always holds the latest batch,
     * which moreLoadData relies on to find the inserted range.
     */
    private List<InfoStuct> mDataList;
    private MainInfoAdapter mAdapter;
    /**
     * Loading placeholder that stays visible until a reply with a readable status field has been
     * handled.
     */
    private LinearLayout m_initStatus;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_loadmore);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(mRefreshListener);
        mRecyclerView = (SwipeRecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(
                new DefaultItemDecoration(ContextCompat.getColor(this, R.color.divider_color)));
        mRecyclerView.setOnItemClickListener(mItemClickListener);
        // The same view is added as a footer, so it appears after the last item, and registered as
        // the load-more view, so the list drives its states.
        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(this);
        mRecyclerView.addFooterView(loadMoreView); // 添加为Footer。
        mRecyclerView.setLoadMoreView(loadMoreView); // 设置LoadMoreView更新监听。
        mRecyclerView.setLoadMoreListener(mLoadMoreListener); // 加载更多的监听。

        mAdapter = new MainInfoAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MainInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {

            }
        });
        mDataList = new ArrayList<>();
        m_initStatus = (LinearLayout) findViewById(R.id.content_view_line_id);
        m_initStatus.setVisibility(View.VISIBLE);

        // Resets paging before the first request: page 1 is asked for, and load more stays
        // disabled until a reply stores a nonzero batch count.
        SharedPreferences sharedPreferences = x.app().getSharedPreferences("car", MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("m_infoPageIndex", 1);
        edit.putInt("t_infoItemCount", 0);
        edit.commit();

        loadData(); // 第一次加载数据。
    }

    /**
     * 加载数据。
     */
    private void loadData() {
        // Mode 0 is a refresh: page 1 is requested and the list is replaced.
        loadServerData(0);
    }

    /**
     * 刷新数据。
     */
    private void firstLoadData() {
        mAdapter.notifyDataSetChanged(mDataList);
        // 切换刷新状态。
        mRefreshLayout.setRefreshing(false);

        SharedPreferences sharedPreferences = x.app().getSharedPreferences("car", MODE_PRIVATE);
        // A count of 0 means either that no reply with status "1" arrived or that the batch was
        // empty.
        int intValue = sharedPreferences.getInt("t_infoItemCount", 0);

        // 切换加载更多状态。
        boolean isLoadMoreEnable = true;
        if(intValue==0){
            isLoadMoreEnable = false;
        }
        // A count of 0 gives loadMoreFinish(true, false), so the footer shows its empty-data
        // message; any other count gives (false, true), which hides the footer and keeps load more
        // enabled.
        mRecyclerView.loadMoreFinish(!isLoadMoreEnable, isLoadMoreEnable);
    }

    /**
     * 加载更多是数据。
     */
    private void moreLoadData() {
        SharedPreferences sharedPreferences = x.app().getSharedPreferences("car", MODE_PRIVATE);
        int intValue = sharedPreferences.getInt("t_infoItemCount", 0);
        int itemCount = mDataList.size();
        // The new items are the last intValue entries; e.g. 20 items after appending 10 gives
        // startIndex 10, so positions 10 to 19 are inserted.
        int startIndex = itemCount - intValue;
        mAdapter.notifyItemRangeInserted(startIndex, intValue);
        // 本次没有新数据时，标记为没有更多数据。
        boolean hasMore = true;
        if(intValue==0){
            hasMore = false;
        }
        // An empty batch passes (true, false), so the footer shows the same empty-data text that
        // firstLoadData uses.
        mRecyclerView.loadMoreFinish(!hasMore, hasMore);
    }

    /**
     * 刷新监听。
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadData();
        }
    };

    /**
     * 加载更多的监听。
     */
    private SwipeRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Mode 1 requests the stored next page and appends the result.
            loadServerData(1);
        }
    };

    /**
     * Item点击监听。
     */
    private OnItemClickListener mItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
        }
    };

    /**
     * 自定义的核心就是DefineLoadMoreView类。
     */
    static final class DefineLoadMoreView extends LinearLayout implements SwipeRecyclerView.LoadMoreView, View.OnClickListener {

        private ProgressBar mProgressBar;
        private TextView mTvMessage;

        /**
         * Set in onWaitToLoadMore and null before that, so a tap on the footer does nothing until
         * then.
         */
        private SwipeRecyclerView.LoadMoreListener mLoadMoreListener;

        public DefineLoadMoreView(Context context) {
            super(context);
            this.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            this.setGravity(Gravity.CENTER);
            // Hidden until the list first reports a load-more state.
            this.setVisibility(GONE);

            // Converts 60 dp to pixels with rounding; at density 2.0, 60 * 2.0 + 0.5 = 120.5,
            // which truncates to 120 px.
            int minHeight = (int) (getResources().getDisplayMetrics().density * 60 + 0.5);
            this.setMinimumHeight(minHeight);

            LayoutInflater.from(context).inflate(R.layout.layout_fotter_loadmore, this);
            mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
            mTvMessage = (TextView) findViewById(R.id.tv_message);

            this.setOnClickListener(this);
        }

        /**
         * 正在加载。
         */
        @Override
        public void onLoading() {
            this.setVisibility(VISIBLE);

            mProgressBar.setVisibility(View.VISIBLE);
            mTvMessage.setVisibility(View.VISIBLE);
            String strLoading = getResources().getString(R.string.zhengzainulijiazai);
            mTvMessage.setText(strLoading);
        }

        /**
         * 加载完成。
         *
         * @param dataEmpty    true为空集合；false为较多数据。
         * @param hasMoreData 还有更多数据吗？true：还有；false，木有啦。
         */
        @Override
        public void onLoadFinish(boolean dataEmpty, boolean hasMoreData) {
            // INVISIBLE rather than GONE keeps the footer's height in the layout while more pages
            // remain.
            if (hasMoreData) {
                this.setVisibility(INVISIBLE);
            } else {
                this.setVisibility(VISIBLE);

                String strFinishTip = getResources().getString(R.string.zanshimeiyoushuju);
                String strNoData = getResources().getString(R.string.meiyougengduoshuju);
                if (dataEmpty) {
                    mProgressBar.setVisibility(View.GONE);
                    mTvMessage.setVisibility(View.VISIBLE);
                    mTvMessage.setText(strFinishTip);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mTvMessage.setVisibility(View.VISIBLE);
                    mTvMessage.setText(strNoData);
                }
            }
        }

        /**
         * 等待加载更多，等待用户操作。
         *
         * @param loadMoreListener 加载更多的监听。
         */
        @Override
        public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener loadMoreListener) {
            this.mLoadMoreListener = loadMoreListener;

            this.setVisibility(VISIBLE);

            mProgressBar.setVisibility(View.GONE);
            mTvMessage.setVisibility(View.VISIBLE);

            String strTrigger = getResources().getString(R.string.dianjijiazaigengduo);
            mTvMessage.setText(strTrigger);
        }

        /**
         * 加载出现错误。
         *
         * @param errorCode    errorCode.
         * @param errorMessage errorMessage.
         */
        @Override
        public void onLoadError(int errorCode, String errorMessage) {
            this.setVisibility(VISIBLE);

            mProgressBar.setVisibility(View.GONE);
            mTvMessage.setVisibility(View.VISIBLE);
            mTvMessage.setText(errorMessage);
        }

        @Override
        public void onClick(View v) {
            // A tap re-triggers the same listener the list uses, so it goes through
            // mLoadMoreListener and then loadServerData(1).
            if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore();
        }
    }

    //加载服务器数据
    public void loadServerData(final int isUp){

        SharedPreferences sharedPreferences = x.app().getSharedPreferences("car", MODE_PRIVATE);
        // 刷新从第一页重新加载，加载更多请求下一页
        int infoPageIndex = isUp == 0 ? 1 : sharedPreferences.getInt("m_infoPageIndex", 1);
        SharedPreferences.Editor t_edit = sharedPreferences.edit();
        // The mode is stored so the callback knows which update to run. Resetting the count to 0
        // means a reply whose status is not "1" leaves load more disabled.
        t_edit.putInt("t_isUp", isUp);
        t_edit.putInt("t_infoItemCount", 0);
        t_edit.commit();

        RequestParams params=new RequestParams("https://service.example/");
        params.addQueryStringParameter("action","loadNotify");

        String memberid = sharedPreferences.getString("m_memberid", "0");
        // A stored id that is not numeric makes parseInt throw here, before any request is sent; a
        // missing id falls back to "0".
        int memberint = Integer.parseInt(memberid);

        params.addBodyParameter("memberid",""+memberint);//会员ID
        params.addBodyParameter("askPage",""+infoPageIndex);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject myJsonObject = new JSONObject(result);
                    String status = myJsonObject.getString("status");
                    SharedPreferences sharedPreferences = x.app().getSharedPreferences("car", MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    // The mode is read back from preferences, not from the method argument, so it
                    // reflects the most recently started request.
                    int isUp = sharedPreferences.getInt("t_isUp", 0);

                    if(status.equals("1")){

                        // The array is turned back into a string so that fastjson can map each
                        // object onto InfoStuct.
                        String ss = myJsonObject.getJSONArray("data").toString();
                        List<InfoStuct> notices = JSON.parseArray(ss, InfoStuct.class);
                        sortData(notices);
                        if(isUp==0){
                            mDataList.clear();
                        }
                        mDataList.addAll(notices);

                        int size = notices.size();
                        edit.putInt("t_infoItemCount", size);
                        // The next page is one past the page this request asked for, which was
                        // captured when the request was built.
                        edit.putInt("m_infoPageIndex", infoPageIndex+1);
                        edit.commit();
                    }

                    // Runs even when status is not "1", so the placeholder goes away once any
                    // readable reply arrives.
                    m_initStatus.setVisibility(View.GONE);

                    if(isUp==0){
                        firstLoadData();
                    }else{
                        moreLoadData();
                    }

                } catch (Exception e) {
                    // 回复解析失败：停止刷新，结束加载更多（可再次上拉重试）
                    mRefreshLayout.setRefreshing(false);
                    // Also reached when a date in the reply cannot be parsed; (false, true) hides
                    // the footer and leaves load more enabled.
                    mRecyclerView.loadMoreFinish(false, true);
                    Toast.makeText(x.app(),"loadServerData"+e.getMessage(),Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 请求失败：停止刷新，结束加载更多（可再次上拉重试）
                mRefreshLayout.setRefreshing(false);
                mRecyclerView.loadMoreFinish(false, true);
                Toast.makeText(x.app(),ex.getMessage(),Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // A cancelled request only shows a toast and leaves the refresh indicator and the
                // footer as they were.
                Toast.makeText(x.app(),"cancelled",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so every menu selection counts as handled here.
        return true;
    }

    private void sortData(List<InfoStuct> list) {

        Collections.sort(list, new Comparator<InfoStuct>() {
            @Override
            public int compare(InfoStuct s1, InfoStuct s2)
            {
                // Returns 1 when s1 is earlier, so later dates sort first; equal dates return -1.
                boolean flag =  stringToDate(s1.getCreate_date()).before(stringToDate(s2.getCreate_date()));
                if(flag){
                    return 1;
                }else{
                    return -1;
                }
            }
        });
    }

    public Date stringToDate(String s){
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The ParsePosition form returns null instead of throwing when the text does not match the
        // pattern, and text after the seconds is ignored. A null then fails in compare, and the
        // catch in onSuccess handles it.
        Date strtodate = simpleDateFormat.parse(s, pos);
        return strtodate;
    }

}
