/*
 * Outcome callbacks; success and failure carry the channel id, cancel does not.
 */
package app.melledor.com.pay;

/**
 * 支付结果回调（主线程），payid：1 支付宝，2 微信
 */
public interface PayResultListener {
    void onPaySuccess(int payid);

    void onPayFail(int payid);

    void onPayCancel();
}
