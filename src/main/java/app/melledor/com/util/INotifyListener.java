/*
 * NotifyListenerMangager calls this on the main thread for each notification it delivers.
 */
package app.melledor.com.util;

/**
 * 消息通知接口：sender 为发送者（推送标题等），data 为通知内容
 */
public interface INotifyListener {
    void notifyContext(Object sender, Object data);
}
