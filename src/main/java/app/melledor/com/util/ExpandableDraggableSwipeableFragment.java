/*
 * Lists the order data of one of two host activities, showing a private copy (mGroups, mChildren)
 * of the host's provider instead of the provider itself. copyData rebuilds that copy in
 * onViewCreated and in notifyDataSetChanged. The remove and restore paths instead edit the
 * provider and every live page's copy at the same index, then notify each page's item manager, so
 * the adapters' counts and positions stay in step. Clicks go through onItemClicked to the host or
 * to expand, collapse or load more, and swipes go through onSwiped to removeItem or pinItem.
 * mManager is non-null only between onViewCreated and onDestroyView.
 */
package app.melledor.com.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.util.ArrayList;
import java.util.List;

import app.melledor.com.Activity.WebCarOrderActivity;
import app.melledor.com.Activity.WebSameCarOrderActivity;
import app.melledor.com.R;
import app.melledor.com.util.AbstractExpandableDataProvider.ChildData;
import app.melledor.com.util.AbstractExpandableDataProvider.GroupData;

/**
 * 订单页的一页：可展开的订单列表，宿主为 WebCarOrderActivity 或 WebSameCarOrderActivity（同名的公开方法）。
 * 列表显示的是数据提供者的一份副本，只在宿主重画（notifyDataSetChanged）时重新复制：
 * 加载途中提供者会清空、追加数据，副本让列表在此期间保持一致。
 * 点分组展开/收起，点“点击加载更多”请宿主加载下一页；右滑移除（宿主提示撤销），左滑请宿主标记。
 */
public class ExpandableDraggableSwipeableFragment extends Fragment {
    /**
     * Group text that marks the load-more row. isLoadMore compares against it, and the row shows
     * the orderlist_load_more string instead.
     */
    private static final String LOAD_MORE = "tempVale";

    /**
     * At most one host is set, chosen by the attached context's type. Every host call below uses
     * mCarHost when it is set and otherwise mSameCarHost.
     */
    private WebCarOrderActivity mCarHost;
    private WebSameCarOrderActivity mSameCarHost;
    /**
     * pages() and notifyDataSetChanged use null here to skip a page whose view is gone.
     */
    private RecyclerViewExpandableItemManager mManager;
    private RecyclerView.Adapter mWrappedAdapter;
    private OrderAdapter mAdapter;
    /**
     * Snapshot indexed like the provider: mChildren.get(g) holds group g's children. The adapter
     * reads only these lists.
     */
    private final List<GroupData> mGroups = new ArrayList<>();
    private final List<List<ChildData>> mChildren = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCarHost = context instanceof WebCarOrderActivity ? (WebCarOrderActivity) context : null;
        mSameCarHost = context instanceof WebSameCarOrderActivity ? (WebSameCarOrderActivity) context : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_expandable_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.orderlist_recycler_view);
        // Copied before the adapter is built, so the first counts come from the current provider.
        copyData();
        // Passing null restores no saved expansion state, so groups start collapsed each time the
        // view is created.
        mManager = new RecyclerViewExpandableItemManager(null);
        mAdapter = new OrderAdapter();
        // The wrapper flattens groups and children into RecyclerView positions. The RecyclerView
        // gets the wrapper, while notifications go through mManager or mAdapter.
        mWrappedAdapter = mManager.createWrappedAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mWrappedAdapter);
        // Drag flags are 0 and onMove returns false, so rows can only be swiped left or right,
        // never dragged.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public int getSwipeDirs(RecyclerView rv, RecyclerView.ViewHolder holder) {
                // “点击加载更多”不能滑走
                final long position = mManager.getExpandablePosition(holder.getAdapterPosition());
                // A holder that maps to NO_EXPANDABLE_POSITION skips the load-more check and gets
                // the default directions.
                return position != RecyclerViewExpandableItemManager.NO_EXPANDABLE_POSITION
                        && isLoadMore(RecyclerViewExpandableItemManager.getPackedPositionGroup(position),
                        RecyclerViewExpandableItemManager.getPackedPositionChild(position))
                        ? 0 : super.getSwipeDirs(rv, holder);
            }

            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                // Converts the flat adapter position to a group and child; child is NO_POSITION
                // when the swiped row is a group header.
                final long position = mManager.getExpandablePosition(holder.getAdapterPosition());
                final int group = RecyclerViewExpandableItemManager.getPackedPositionGroup(position);
                final int child = RecyclerViewExpandableItemManager.getPackedPositionChild(position);
                // Only left and right are enabled, so the else branch handles left swipes.
                if (direction == ItemTouchHelper.RIGHT) {
                    removeItem(group, child);
                } else {
                    pinItem(group, child);
                }
            }
        }).attachToRecyclerView(recyclerView);
        mManager.attachRecyclerView(recyclerView);
    }

    @Override
    public void onDestroyView() {
        // After the release, setting mManager to null makes later notify calls and pages() skip
        // this page.
        mManager.release();
        WrapperAdapterUtils.releaseAll(mWrappedAdapter);
        mManager = null;
        super.onDestroyView();
    }

    /** 按数据提供者的当前内容重画 */
    public void notifyDataSetChanged() {
        // Skipped while the view is gone; onViewCreated copies the data again when the view
        // returns.
        if (mManager != null) {
            // The copy is refreshed before the notify, so the adapter sees the new counts in the
            // same pass.
            copyData();
            mAdapter.notifyDataSetChanged();
        }
    }

    public void notifyGroupItemChanged(int groupPosition) {
        // Counts and positions are unchanged, so each live page, this one included, only rebinds
        // the row.
        for (ExpandableDraggableSwipeableFragment page : pages()) {
            page.mManager.notifyGroupItemChanged(groupPosition);
        }
    }

    public void notifyChildItemChanged(int groupPosition, int childPosition) {
        for (ExpandableDraggableSwipeableFragment page : pages()) {
            page.mManager.notifyChildItemChanged(groupPosition, childPosition);
        }
    }

    /** 数据提供者已撤销分组的移除 */
    public void notifyGroupItemRestored(int groupPosition) {
        // Assumes the provider already holds the item again at groupPosition. Each page inserts
        // that item and its own fresh child list at the index before announcing the insert. For
        // example, after restoring group 2, every page has the group back at index 2, and the
        // later groups shift up by one.
        final AbstractExpandableDataProvider provider = getDataProvider();
        for (ExpandableDraggableSwipeableFragment page : pages()) {
            page.mGroups.add(groupPosition, provider.getGroupItem(groupPosition));
            page.mChildren.add(groupPosition, copyChildren(provider, groupPosition));
            page.mManager.notifyGroupItemInserted(groupPosition);
        }
    }

    /** 数据提供者已撤销子项的移除 */
    public void notifyChildItemRestored(int groupPosition, int childPosition) {
        // The child is fetched once and inserted into every page's copy of that group at
        // childPosition.
        final ChildData child = getDataProvider().getChildItem(groupPosition, childPosition);
        for (ExpandableDraggableSwipeableFragment page : pages()) {
            page.mChildren.get(groupPosition).add(childPosition, child);
            page.mManager.notifyChildItemInserted(groupPosition, childPosition);
        }
    }

    private AbstractExpandableDataProvider getDataProvider() {
        // Both hosts expose getNewDataProvider; it is called with an empty string on whichever
        // host is set.
        return mCarHost != null ? mCarHost.getNewDataProvider("") : mSameCarHost.getNewDataProvider("");
    }

    // 两个标签页显示同一个数据提供者，改动要告诉每一页
    private List<ExpandableDraggableSwipeableFragment> pages() {
        // Keeps only fragments of this class that have a live view. When this page's view exists,
        // the list includes this page too.
        final List<ExpandableDraggableSwipeableFragment> pages = new ArrayList<>();
        for (Fragment f : getFragmentManager().getFragments()) {
            if (f instanceof ExpandableDraggableSwipeableFragment && ((ExpandableDraggableSwipeableFragment) f).mManager != null) {
                pages.add((ExpandableDraggableSwipeableFragment) f);
            }
        }
        return pages;
    }

    /**
     * Rebuilds the snapshot from scratch. Clearing first drops groups no longer in the provider
     * and keeps the provider's order. An empty provider gives zero groups.
     */
    private void copyData() {
        final AbstractExpandableDataProvider provider = getDataProvider();
        mGroups.clear();
        mChildren.clear();
        for (int i = 0; i < provider.getGroupCount(); i++) {
            mGroups.add(provider.getGroupItem(i));
            mChildren.add(copyChildren(provider, i));
        }
    }

    /**
     * Each call builds a new list, and notifyGroupItemRestored calls it once per page. A shared
     * list would have a child removed once per page in removeItem.
     */
    private static List<ChildData> copyChildren(AbstractExpandableDataProvider provider, int groupPosition) {
        final List<ChildData> children = new ArrayList<>();
        for (int i = 0; i < provider.getChildCount(groupPosition); i++) {
            children.add(provider.getChildItem(groupPosition, i));
        }
        return children;
    }

    private boolean isLoadMore(int groupPosition, int childPosition) {
        // Only a group header counts; child rows return false even inside the marker group. It
        // reads this page's copy, so the positions must be valid for mGroups.
        return childPosition == RecyclerView.NO_POSITION && LOAD_MORE.equals(mGroups.get(groupPosition).getText());
    }

    private void onItemClicked(int flatPosition) {
        // A click can arrive for a row that is no longer in the adapter; NO_EXPANDABLE_POSITION
        // ends the handling.
        final long position = mManager.getExpandablePosition(flatPosition);
        if (position == RecyclerViewExpandableItemManager.NO_EXPANDABLE_POSITION) {
            return;
        }
        final int group = RecyclerViewExpandableItemManager.getPackedPositionGroup(position);
        final int child = RecyclerViewExpandableItemManager.getPackedPositionChild(position);
        // Child rows only report the click to the host; they expand and collapse nothing.
        if (child != RecyclerView.NO_POSITION) {
            if (mCarHost != null) mCarHost.onChildItemClicked(group, child); else mSameCarHost.onChildItemClicked(group, child);
            return;
        }
        // The host hears about every group click, the load-more row included, before the handling
        // below.
        if (mCarHost != null) mCarHost.onGroupItemClicked(group); else mSameCarHost.onGroupItemClicked(group);
        // askServiceData goes to the listener registered under the host's class name and is
        // delivered later on the main thread. The load-more row itself is never expanded.
        if (isLoadMore(group, child)) {
            // 请宿主加载下一页
            NotifyListenerMangager.getInstance().nofityContext(this,
                    mCarHost != null ? "WebCarOrderActivity" : "WebSameCarOrderActivity", "askServiceData");
        } else if (mManager.isGroupExpanded(group)) {
            // Toggled here by hand because onCheckCanExpandOrCollapseGroup returns false to the
            // manager's own tap handling.
            mManager.collapseGroup(group);
        } else {
            mManager.expandGroup(group);
        }
    }

    private void removeItem(int groupPosition, int childPosition) {
        // Order: the provider changes first, then each live page drops the same index from its
        // copy and notifies, and only then is the host told. By then the provider and the lists
        // agree. For example, swiping group 1 of three leaves the old group 2 at index 1
        // everywhere.
        final AbstractExpandableDataProvider provider = getDataProvider();
        if (childPosition == RecyclerView.NO_POSITION) {
            provider.removeGroupItem(groupPosition);
            for (ExpandableDraggableSwipeableFragment page : pages()) {
                // An int argument calls List.remove(int), which removes by index, not by matching
                // object.
                page.mGroups.remove(groupPosition);
                page.mChildren.remove(groupPosition);
                page.mManager.notifyGroupItemRemoved(groupPosition);
            }
            if (mCarHost != null) mCarHost.onGroupItemRemoved(groupPosition); else mSameCarHost.onGroupItemRemoved(groupPosition);
        } else {
            provider.removeChildItem(groupPosition, childPosition);
            for (ExpandableDraggableSwipeableFragment page : pages()) {
                page.mChildren.get(groupPosition).remove(childPosition);
                page.mManager.notifyChildItemRemoved(groupPosition, childPosition);
            }
            if (mCarHost != null) mCarHost.onChildItemRemoved(groupPosition, childPosition); else mSameCarHost.onChildItemRemoved(groupPosition, childPosition);
        }
    }

    // 行先滑回原处，标记与否由宿主的对话框决定
    private void pinItem(int groupPosition, int childPosition) {
        // A group row is marked by childPosition == NO_POSITION, which is -1, the same value the
        // pin dialog uses for a group.
        if (childPosition == RecyclerView.NO_POSITION) {
            mManager.notifyGroupItemChanged(groupPosition);
            if (mCarHost != null) mCarHost.onGroupItemPinned(groupPosition); else mSameCarHost.onGroupItemPinned(groupPosition);
        } else {
            mManager.notifyChildItemChanged(groupPosition, childPosition);
            if (mCarHost != null) mCarHost.onChildItemPinned(groupPosition, childPosition); else mSameCarHost.onChildItemPinned(groupPosition, childPosition);
        }
    }

    private class OrderAdapter extends AbstractExpandableItemAdapter<RowHolder, RowHolder> {
        OrderAdapter() {
            // The ids come from the data items, so they must be unique among the groups and among
            // one group's children.
            setHasStableIds(true);
        }

        @Override
        public int getGroupCount() {
            // Counts and ids read the page's copy, so a provider that is in the middle of a load
            // cannot change what the list reports between notifications.
            return mGroups.size();
        }

        @Override
        public int getChildCount(int groupPosition) {
            return mChildren.get(groupPosition).size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return mGroups.get(groupPosition).getGroupId();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return mChildren.get(groupPosition).get(childPosition).getChildId();
        }

        @Override
        public RowHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
            // Both layouts are bound through RowHolder, which casts the root view to TextView, so
            // each layout's root must be a TextView.
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_group_item, parent, false));
        }

        @Override
        public RowHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false));
        }

        @Override
        public void onBindGroupViewHolder(RowHolder holder, int groupPosition, int viewType) {
            final GroupData group = mGroups.get(groupPosition);
            // The marker group shows the load-more string instead of its stored text.
            holder.bind(isLoadMore(groupPosition, RecyclerView.NO_POSITION) ? getString(R.string.orderlist_load_more) : group.getText(), group.isPinned());
        }

        @Override
        public void onBindChildViewHolder(RowHolder holder, int groupPosition, int childPosition, int viewType) {
            final ChildData child = mChildren.get(groupPosition).get(childPosition);
            holder.bind(child.getText(), child.isPinned());
        }

        // 展开/收起由 onItemClicked 处理
        @Override
        public boolean onCheckCanExpandOrCollapseGroup(RowHolder holder, int groupPosition, int x, int y, boolean expand) {
            return false;
        }
    }

    private class RowHolder extends AbstractExpandableItemViewHolder {
        RowHolder(View v) {
            super(v);
            // getAdapterPosition is the flat, wrapped position; onItemClicked converts it back to
            // a group and child.
            v.setOnClickListener(view -> onItemClicked(getAdapterPosition()));
        }

        void bind(String text, boolean pinned) {
            ((TextView) itemView).setText(text);
            // Holders are reused, so the background is set on every bind; otherwise an unpinned
            // row could keep a pinned row's tint.
            itemView.setBackgroundColor(pinned ? 0xFFFFE0B2 : Color.TRANSPARENT);
        }
    }
}
