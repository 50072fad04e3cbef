/*
 * Routes notifications to listeners registered by name, holding each one only through a weak
 * reference, so registration alone does not keep it alive. Each name maps to one listener, and a
 * later registerListener call replaces the earlier one. nofityContext looks the name up under the
 * lock and posts delivery to the main looper. The callback runs later on the main thread and is
 * dropped if the listener has been collected by then. Unknown names are ignored.
 */
package app.melledor.com.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 消息通知管理：按名称登记监听者，通知在主线程送达
 */
public class NotifyListenerMangager {
    private static NotifyListenerMangager instance;
    private final Map<String, WeakReference<INotifyListener>> listeners = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized NotifyListenerMangager getInstance() {
        if (instance == null) {
            instance = new NotifyListenerMangager();
        }
        return instance;
    }

    public synchronized void registerListener(INotifyListener listener, String name) {
        listeners.put(name, new WeakReference<>(listener));
    }

    /** 只移除登记为该监听者的项，同名的新监听者保留 */
    public synchronized void unRegisterListener(INotifyListener listener) {
        Iterator<WeakReference<INotifyListener>> it = listeners.values().iterator();
        while (it.hasNext()) {
            if (it.next().get() == listener) {
                it.remove();
            }
        }
    }

    public void nofityContext(final Object sender, String name, final Object data) {
        final WeakReference<INotifyListener> ref;
        synchronized (this) {
            ref = listeners.get(name);
        }
        if (ref == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                INotifyListener listener = ref.get();
                if (listener != null) {
                    listener.notifyContext(sender, data);
                }
            }
        });
    }
}
