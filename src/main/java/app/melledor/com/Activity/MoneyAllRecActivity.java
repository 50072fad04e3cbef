package app.melledor.com.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import app.melledor.com.R;
import app.melledor.com.model.InfoStuct;
import app.melledor.com.util.BaseInfoAdapter;
import app.melledor.com.util.MainMoneyRecAdapter;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 余额收支明细，分页加载（MoneyAllOutActivity 只换地址、action、标题和 Adapter）
 */
public class MoneyAllRecActivity extends AppCompatActivity {

    protected String m_url = "https://app.service.example/";
    protected String m_action = "getMoneyShouzhi";
    protected int m_titleId = R.string.screen_shouzhimingxi;

    private BaseInfoAdapter<?> mAdapter;
    private List<InfoStuct> mDataList = new ArrayList<>();
    private SwipeRefreshLayout mRefreshLayout;
    private SwipeRecyclerView mRecyclerView;
    private View m_initStatus;
    // 下一次请求的页数
    private int m_pageIndex = 1;

    protected BaseInfoAdapter<?> createAdapter() {
        return new MainMoneyRecAdapter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_loadmore);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(m_titleId);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新从第一页重新加载
                loadServerData(0);
            }
        });

        mRecyclerView = (SwipeRecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 添加分割线。
        mRecyclerView.addItemDecoration(new DefaultItemDecoration(
                ContextCompat.getColor(this, R.color.divider_color)));

        AppSiteInfoActivity.DefineLoadMoreView loadMoreView = new AppSiteInfoActivity.DefineLoadMoreView(this);
        mRecyclerView.addFooterView(loadMoreView);
        mRecyclerView.setLoadMoreView(loadMoreView);
        mRecyclerView.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                //加载下一页
                loadServerData(1);
            }
        });

        mAdapter = createAdapter();
        mRecyclerView.setAdapter(mAdapter);

        m_initStatus = findViewById(R.id.content_view_line_id);
        m_initStatus.setVisibility(View.VISIBLE);

        loadServerData(0);
    }

    // isUp 0：第一页（替换列表），1：加载更多（追加）
    public void loadServerData(final int isUp) {
        // 刷新请求第一页，加载更多请求下一页；请求成功之后才记下一页
        final int page = isUp == 0 ? 1 : m_pageIndex;
        RequestParams params = new RequestParams(m_url);
        params.addQueryStringParameter("action", m_action);
        params.addBodyParameter("memberid", "" + Integer.valueOf(getSharedPreferences("car", MODE_PRIVATE).getString("m_memberid", "0")));
        params.addBodyParameter("askPage", "" + page);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    List<InfoStuct> list = new ArrayList<>();
                    if (obj.getString("status").equals("1")) {
                        list = JSON.parseArray(obj.getJSONArray("data").toString(), InfoStuct.class);
                        m_pageIndex = page + 1;
                    }
                    m_initStatus.setVisibility(View.GONE);
                    if (isUp == 0) {
                        mDataList.clear();
                        mDataList.addAll(list);
                        mAdapter.notifyDataSetChanged(mDataList);
                        mRefreshLayout.setRefreshing(false);
                    } else {
                        mDataList.addAll(list);
                        mAdapter.notifyItemRangeInserted(mDataList.size() - list.size(), list.size());
                    }
                    mRecyclerView.loadMoreFinish(mDataList.isEmpty(), !list.isEmpty());
                } catch (Exception e) {
                    // 回复解析失败：停止刷新，结束加载更多（可再次上拉重试）
                    mRefreshLayout.setRefreshing(false);
                    mRecyclerView.loadMoreFinish(false, true);
                    Toast.makeText(x.app(), "loadServerData" + e.getMessage(), Toast.LENGTH_LONG).show();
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
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
