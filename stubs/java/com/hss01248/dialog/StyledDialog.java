/*
 * Stand-in for the StyledDialog library (com.hss01248.dialog): its dialogs are Android AlertDialogs.
 * A choice list needs an activity to show in: init(Context), called from the Application, keeps
 * track of the activity in front.
 */
package com.hss01248.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.hss01248.dialog.config.ConfigBean;
import com.hss01248.dialog.interfaces.MyItemDialogListener;

import java.util.List;

public class StyledDialog {
    private static Activity front;

    public static void init(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    public void onActivityCreated(Activity a, Bundle state) { front = a; }
                    public void onActivityResumed(Activity a) { front = a; }
                    public void onActivityDestroyed(Activity a) { if (front == a) front = null; }
                    public void onActivityStarted(Activity a) { }
                    public void onActivityPaused(Activity a) { }
                    public void onActivityStopped(Activity a) { }
                    public void onActivitySaveInstanceState(Activity a, Bundle state) { }
                });
    }

    /** A list of choices with a cancel button below, at the bottom of the screen. */
    public static ConfigBean buildIosSingleChoose(List<? extends CharSequence> words, MyItemDialogListener listener) {
        return new ConfigBean(front, null, Gravity.BOTTOM, words, listener);
    }

    public static ConfigBean buildCustom(View contentView, int gravity) {
        return new ConfigBean(contentView.getContext(), contentView, gravity, null, null);
    }

    public static void dismiss(DialogInterface... dialogs) {
        for (DialogInterface d : dialogs) {
            if (d != null) {
                d.dismiss();
            }
        }
    }
}
