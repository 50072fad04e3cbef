/*
 * Stand-in for StyledDialog's MyItemDialogListener: hears the choice picked, or the bottom button.
 */
package com.hss01248.dialog.interfaces;

public abstract class MyItemDialogListener {
    public abstract void onItemClick(CharSequence text, int position);

    public void onBottomBtnClick() {
    }
}
