/*
 * Reuses the two-page fragment adapter with its own pair of tab titles; only the titles differ.
 */
package app.melledor.com.util;

import android.support.v4.app.FragmentManager;

/**
 * 顺风车订单页的两个标签页：0 为我的顺风车（t_isMySame false），1 为车主顺风车
 */
public class WebSameCarAdapter extends ViewPagerSwipeablePagerAdapter {
    public WebSameCarAdapter(FragmentManager fm) {
        super(fm, "我的顺风车", "车主顺风车");
    }
}
