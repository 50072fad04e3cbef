/*
 * Stand-in for StyledDialog's ConfigBean: a dialog being set up, built on its first show() as a
 * support AlertDialog holding the custom view or the choice list, sized by the forced percents.
 */
package com.hss01248.dialog.config;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.hss01248.dialog.interfaces.MyItemDialogListener;

import java.util.List;

/**
 * Builds one support AlertDialog on the first show() and reuses it after that, so a title set
 * later is ignored, while gravity and size are set again on every show. A percent of 0 or less
 * leaves that side at wrap-content.
 */
public class ConfigBean {
    public Dialog dialog;
    public AlertDialog alertDialog;
    private final Context context;
    private final View customView;
    private final int gravity;
    private final List<? extends CharSequence> words;
    private final MyItemDialogListener listener;
    private String title;
    private float widthPercent;
    private float heightPercent;

    public ConfigBean(Context context, View customView, int gravity, List<? extends CharSequence> words,
                      MyItemDialogListener listener) {
        this.context = context;
        this.customView = customView;
        this.gravity = gravity;
        this.words = words;
        this.listener = listener;
    }

    public ConfigBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public ConfigBean setForceWidthPercent(float percent) {
        widthPercent = percent;
        return this;
    }

    public ConfigBean setForceHeightPercent(float percent) {
        heightPercent = percent;
        return this;
    }

    public Dialog show() {
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
            if (customView != null) {
                builder.setView(customView);
            } else {
                builder.setItems(words.toArray(new CharSequence[0]),
                        (d, which) -> listener.onItemClick(words.get(which), which));
                builder.setNegativeButton("取消", (d, which) -> listener.onBottomBtnClick());
            }
            alertDialog = builder.create();
            dialog = alertDialog;
        }
        alertDialog.show();
        Window window = alertDialog.getWindow();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        window.setGravity(gravity);
        window.setLayout(size(metrics.widthPixels, widthPercent), size(metrics.heightPixels, heightPercent));
        return alertDialog;
    }

    private static int size(int screen, float percent) {
        return percent > 0 ? (int) (screen * percent) : ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
