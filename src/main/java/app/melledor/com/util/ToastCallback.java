/*
 * Implements the update plugin's check and download callbacks by showing a short toast for each
 * step reported. Only the application context is kept, so the activity that created the callback
 * is not held. Toast requires these callbacks to run on a thread with a looper.
 */
package app.melledor.com.util;

import android.content.Context;
import android.widget.Toast;

import org.lzh.framework.updatepluginlib.callback.CheckCallback;
import org.lzh.framework.updatepluginlib.callback.DownloadCallback;

import java.io.File;

/**
 * 版本更新的检查和下载回调：每一步都用 Toast 提示
 */
public class ToastCallback implements CheckCallback, DownloadCallback {
    private final Context context;

    public ToastCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    private void show(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCheckStart() {
        show("正在检查更新");
    }

    @Override
    public void noUpdate() {
        show("已是最新版本");
    }

    @Override
    public void onDownloadStart() {
        show("开始下载");
    }

    @Override
    public void onDownloadComplete(File file) {
        show("下载完成：" + file.getName());
    }

    @Override
    public void onDownloadError(Throwable t) {
        show("下载失败：" + t.getMessage());
    }
}
