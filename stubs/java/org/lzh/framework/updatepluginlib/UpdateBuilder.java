/*
 * Stand-in for the update plugin's UpdateBuilder (org.lzh.framework.updatepluginlib): no newer
 * version than the installed one can be had, so a check starts, finds none and says so; nothing
 * is ever downloaded.
 */
package org.lzh.framework.updatepluginlib;

import org.lzh.framework.updatepluginlib.callback.CheckCallback;
import org.lzh.framework.updatepluginlib.callback.DownloadCallback;

public class UpdateBuilder {
    private CheckCallback checkCallback;

    public static UpdateBuilder create() {
        return new UpdateBuilder();
    }

    public UpdateBuilder setCheckCallback(CheckCallback callback) {
        checkCallback = callback;
        return this;
    }

    public UpdateBuilder setDownloadCallback(DownloadCallback callback) {
        return this;
    }

    public void check() {
        if (checkCallback != null) {
            checkCallback.onCheckStart();
            checkCallback.noUpdate();
        }
    }
}
