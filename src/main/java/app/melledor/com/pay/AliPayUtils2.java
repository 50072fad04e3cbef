/*
 * Starts an Alipay app payment and reports its outcome to a PayResultListener. pay builds a
 * URL-encoded parameter string with buildOrderInfo, runs the blocking PayTask.payV2 call on a new
 * thread, then switches to the activity's UI thread to map the returned resultStatus to success,
 * cancel or failure.
 */
package app.melledor.com.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付宝 App 支付：拼订单串，子线程调起 PayTask，结果回到主线程
 */
public class AliPayUtils2 {
    public static final String APPID = "YOUR_ALIPAY_APP_ID";
    private static final int PAY_ID = 1;

    public static void pay(final Activity activity, final String price, final String orderId,
                           final PayResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null if payV2 throws or returns no map, which then falls through to
                // onPayFail.
                String resultStatus = null;
                try {
                    Map<String, String> result = new PayTask(activity).payV2(buildOrderInfo(price, orderId), true);
                    resultStatus = result == null ? null : result.get("resultStatus");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String status = resultStatus;
                // Callbacks are posted to the UI thread, so listeners may update views directly.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 9000 is reported as success and 6001 as cancel; any other status, null
                        // included, is a failure with PAY_ID 1.
                        if ("9000".equals(status)) {
                            listener.onPaySuccess(PAY_ID);
                        } else if ("6001".equals(status)) {
                            listener.onPayCancel();
                        } else {
                            listener.onPayFail(PAY_ID);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 订单串（签名由服务端完成，这里不带 sign）
     */
    private static String buildOrderInfo(String price, String orderId) throws Exception {
        // total_amount is passed through as given, so the caller must supply the price already
        // formatted as text.
        JSONObject biz = new JSONObject();
        biz.put("out_trade_no", orderId);
        biz.put("total_amount", price);
        biz.put("subject", "车费");
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        // TreeMap keeps keys sorted, so the string always lists app_id, biz_content, charset,
        // method, timestamp, version in that order.
        Map<String, String> params = new TreeMap<>();
        params.put("biz_content", biz.toString());
        params.put("app_id", APPID);
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        // Timestamp uses the device's local clock and default time zone.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        params.put("version", "1.0");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Only values are URL-encoded, e.g. the space in the timestamp becomes '+' and the
            // JSON braces become %7B and %7D; keys are written as they are.
            sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
