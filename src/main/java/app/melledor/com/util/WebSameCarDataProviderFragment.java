/*
 * Supplies a WebSameCarDataProvider as the data source the base fragment creates.
 */
package app.melledor.com.util;

/**
 * 顺风车订单列表的数据 Fragment
 */
public class WebSameCarDataProviderFragment extends ExpandableDataProviderFragment {
    @Override
    protected AbstractExpandableDataProvider createDataProvider() {
        return new WebSameCarDataProvider();
    }
}
