/*
 * Stand-in for the ad library's AdManager (com.uuch.adlibrary): a plain dialog showing the ads'
 * images side by side (loaded with xUtils), without the library's springy entrance.
 */
package com.uuch.adlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.uuch.adlibrary.bean.AdInfo;

import org.xutils.x;

import java.util.List;

/**
 * Shows every ad image in one scrolling row of a plain dialog. The animation type and the spring
 * settings are ignored, so the library's animated entrance never plays.
 */
public class AdManager {
    public interface OnImageClickListener {
        void onImageClick(View view, AdInfo advInfo);
    }

    private final Activity context;
    private final List<AdInfo> advInfos;
    private OnImageClickListener onImageClickListener;

    public AdManager(Activity context, List<AdInfo> advInfos) {
        this.context = context;
        this.advInfos = advInfos;
    }

    public AdManager setOnImageClickListener(OnImageClickListener listener) {
        onImageClickListener = listener;
        return this;
    }

    // The spring of the entrance animation, which is not played.
    public AdManager setBounciness(double bounciness) {
        return this;
    }

    public AdManager setSpeed(double speed) {
        return this;
    }

    public void showAdDialog(int animType) {
        LinearLayout pages = new LinearLayout(context);
        for (final AdInfo info : advInfos) {
            ImageView image = new ImageView(context);
            x.image().bind(image, info.getActivityImg());
            image.setOnClickListener(v -> {
                if (onImageClickListener != null) {
                    onImageClickListener.onImageClick(v, info);
                }
            });
            pages.addView(image);
        }
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(pages);
        new AlertDialog.Builder(context).setView(scroll).setNegativeButton(android.R.string.cancel, null).show();
    }
}
