/*
 * Fragment subclasses hand back their data provider through this single abstract getter.
 */
package app.melledor.com.util;

import android.support.v4.app.Fragment;

/**
 * 无界面的 Fragment，持有一个数据提供者
 */
public abstract class DataProviderFragment extends Fragment {
    public abstract AbstractDataProvider getDataProvider();
}
