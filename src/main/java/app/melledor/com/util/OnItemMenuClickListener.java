/*
 * Callback for a swipe-menu click, given the menu bridge and row position.
 */
package app.melledor.com.util;

import com.yanzhenjie.recyclerview.SwipeMenuBridge;

public interface OnItemMenuClickListener {

    void onItemClick(SwipeMenuBridge menuBridge, int position);
}
