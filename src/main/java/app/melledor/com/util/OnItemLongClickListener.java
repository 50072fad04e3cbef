/*
 * Callback that receives the long-pressed view and its list position.
 */
package app.melledor.com.util;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
