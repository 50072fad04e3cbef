/*
 * Stand-in for the update plugin's check callback (org.lzh.framework.updatepluginlib).
 */
package org.lzh.framework.updatepluginlib.callback;

public interface CheckCallback {
    void onCheckStart();

    void noUpdate();
}
