/*
 * Contract for the data behind an expandable list: groups and children share one ItemData shape of
 * string getters plus a pinned flag, and the provider exposes counts, lookups by position, moves,
 * removals and undo of the last removal. Only abstract declarations appear here, so loading,
 * ordering and bounds checks all belong to subclasses.
 */
package app.melledor.com.util;

/**
 * 可展开列表的数据提供者：分组为订单，子项为订单详情的文字行
 */
public abstract class AbstractExpandableDataProvider extends AbstractDataProvider {

    /** 分组与子项共有的内容 */
    public static abstract class ItemData {
        public abstract String getText();

        public abstract void setPinned(boolean pinned);

        public abstract boolean isPinned();

        public abstract String getId();

        public abstract String getSName();

        public abstract String getEName();

        public abstract String getOpFlag();

        public abstract String getDEX();

        public abstract String getIsOrder();

        public abstract String getOrderTime();

        public abstract String getIsPayed();

        public abstract String getIsComToDri();

        public abstract String getIsComToCus();
    }

    public static abstract class GroupData extends ItemData {
        public abstract long getGroupId();

        public abstract boolean isSectionHeader();
    }

    public static abstract class ChildData extends ItemData {
        public abstract long getChildId();
    }

    /**
     * Takes no parameters and returns nothing, so implementations must report completion and
     * failure by their own means.
     */
    public abstract void loadServerData();

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    public abstract GroupData getGroupItem(int groupPosition);

    public abstract ChildData getChildItem(int groupPosition, int childPosition);

    /**
     * Moves and removals address items by current position; undoLastRemoval can only restore what
     * removal recorded, so removal must remember the item and where it was.
     */
    public abstract void moveGroupItem(int fromGroupPosition, int toGroupPosition);

    public abstract void moveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition);

    public abstract void removeGroupItem(int groupPosition);

    public abstract void removeChildItem(int groupPosition, int childPosition);

    /** 恢复最后一次移除的项，返回其打包位置，-1L 表示没有可恢复的 */
    public abstract long undoLastRemoval();
}
