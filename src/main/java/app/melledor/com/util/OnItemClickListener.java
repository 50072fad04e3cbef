/*
 * Callback that receives the clicked view and its list position.
 */
package app.melledor.com.util;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
