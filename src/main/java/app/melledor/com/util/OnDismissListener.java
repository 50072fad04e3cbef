/*
 * Callback that receives an Object when a dismiss is reported.
 */
package app.melledor.com.util;

public interface OnDismissListener {
    void onDismiss(Object object);
}
