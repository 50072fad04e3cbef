/*
 * Feeds a ViewPager with one ExpandableDraggableSwipeableFragment per title, and passes each its
 * page index in the argument bundle. instantiateItem and destroyItem only queue adds and removes
 * on one shared pending transaction. finishUpdate commits that transaction at once and clears it.
 * Fragments the manager already holds for the same container and index are returned instead of
 * being added again. notifyDataSetChanged also forwards to every such fragment, so their lists
 * redraw.
 */
package app.melledor.com.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 订单页的两个标签页：0 为快车（t_isAgent false），1 为代驾，都是 ExpandableDraggableSwipeableFragment。
 * 页面以 "list view" 为标签加入，宿主据此找到列表；notifyDataSetChanged 时各页按数据提供者重画。
 */
public class ViewPagerSwipeablePagerAdapter extends PagerAdapter {
    /**
     * Argument key that holds the page index; instantiateItem reads it back to match fragments the
     * manager restored.
     */
    static final String KEY_PAGE_POSITION = "page position";
    private static final String FRAGMENT_LIST_VIEW = "list view";

    private final FragmentManager mFragmentManager;
    private final String[] mTitles;
    /**
     * Pending transaction shared by instantiateItem and destroyItem; it is null when nothing is
     * queued.
     */
    private FragmentTransaction mCurTransaction;

    public ViewPagerSwipeablePagerAdapter(FragmentManager fm) {
        // The default titles give two pages, index 0 and index 1.
        this(fm, "快车", "代驾");
    }

    protected ViewPagerSwipeablePagerAdapter(FragmentManager fm, String... titles) {
        mFragmentManager = fm;
        mTitles = titles;
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 重建后 FragmentManager 已恢复的页面直接沿用
        for (Fragment f : mFragmentManager.getFragments()) {
            // A held fragment is reused only if it sits in this container and carries the same
            // index, so each index gets back its own fragment.
            if (f instanceof ExpandableDraggableSwipeableFragment && f.getId() == container.getId()
                    && f.getArguments().getInt(KEY_PAGE_POSITION) == position) {
                return f;
            }
        }
        final Fragment fragment = new ExpandableDraggableSwipeableFragment();
        final Bundle args = new Bundle();
        args.putInt(KEY_PAGE_POSITION, position);
        fragment.setArguments(args);
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Every page is added under the same tag, so the tag does not tell the pages apart; the
        // index in the arguments does.
        mCurTransaction.add(container.getId(), fragment, FRAGMENT_LIST_VIEW);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Removal is queued as well and takes effect only in finishUpdate.
        mCurTransaction.remove((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // commitNow runs the queued adds and removes synchronously, and allowing state loss
            // lets them run even after state was saved; clearing the field makes the next update
            // start a fresh transaction.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page fragment owns the view the pager asks about when its root view is that same view.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Every list fragment the manager holds is told, not only the one on screen.
        for (Fragment f : mFragmentManager.getFragments()) {
            if (f instanceof ExpandableDraggableSwipeableFragment) {
                ((ExpandableDraggableSwipeableFragment) f).notifyDataSetChanged();
            }
        }
    }
}
