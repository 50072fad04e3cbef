/*
 * Stand-in for Alibaba push's MessageReceiver (the push SDK and its service can't be had here).
 * A delivered push is a broadcast of ACTION: a notification carries EXTRA_TITLE, EXTRA_SUMMARY and
 * the extras as a Bundle in EXTRA_EXTRAS; a pass-through message carries EXTRA_MESSAGE (its content)
 * and EXTRA_TITLE. onReceive unpacks it and calls the callbacks a receiver overrides.
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_EXTRAS = "extraMap";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra(EXTRA_TITLE);
        if (intent.hasExtra(EXTRA_MESSAGE)) {
            onMessage(context, new CPushMessage(title, intent.getStringExtra(EXTRA_MESSAGE)));
            return;
        }
        Bundle extras = intent.getBundleExtra(EXTRA_EXTRAS);
        Map<String, String> extraMap = null;
        if (extras != null) {
            extraMap = new HashMap<>();
            for (String key : extras.keySet()) {
                extraMap.put(key, String.valueOf(extras.get(key)));
            }
        }
        onNotification(context, title, intent.getStringExtra(EXTRA_SUMMARY), extraMap);
    }

    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    public void onMessage(Context context, CPushMessage cPushMessage) {
    }

    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    public void onNotificationRemoved(Context context, String messageId) {
    }

    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap,
                                               int openType, String openActivity, String openUrl) {
    }
}
