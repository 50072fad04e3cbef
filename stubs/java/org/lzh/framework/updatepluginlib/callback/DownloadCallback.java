/*
 * Stand-in for the update plugin's download callback (org.lzh.framework.updatepluginlib).
 */
package org.lzh.framework.updatepluginlib.callback;

import java.io.File;

public interface DownloadCallback {
    void onDownloadStart();

    void onDownloadComplete(File file);

    void onDownloadError(Throwable t);
}
