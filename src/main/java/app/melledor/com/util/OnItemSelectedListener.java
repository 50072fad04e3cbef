/*
 * Callback that receives only the position of the selected item.
 */
package app.melledor.com.util;

public interface OnItemSelectedListener {
    void onItemSelected(int position);

}
