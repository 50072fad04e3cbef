/*
 * Owns one expandable data provider for the order list. The provider is created when the fragment
 * is constructed, through the overridable createDataProvider, and its first server load starts in
 * onCreate. getDataProvider returns that same instance on every call.
 */
package app.melledor.com.util;

import android.os.Bundle;

/**
 * 订单列表的数据 Fragment：保留实例以留住数据，创建时即开始第一次加载
 */
public class ExpandableDataProviderFragment extends DataProviderFragment {
    private final AbstractExpandableDataProvider mDataProvider = createDataProvider();

    protected AbstractExpandableDataProvider createDataProvider() {
        return new ExpandableDataProvider();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the instance retained, mDataProvider outlives a configuration change and onCreate
        // does not run again, so the load below is not repeated.
        setRetainInstance(true);
        loadServerData();
    }

    public void loadServerData() {
        mDataProvider.loadServerData();
    }

    @Override
    public AbstractExpandableDataProvider getDataProvider() {
        return mDataProvider;
    }
}
