package app.melledor.com.util;

public interface OnItemMenuClickListener {

    /**
     * Called with the SwipeMenuBridge and the position of the clicked row.
     */
    void onItemClick(SwipeMenuBridge menuBridge, int position);
}
