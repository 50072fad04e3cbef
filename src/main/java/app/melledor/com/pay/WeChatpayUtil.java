/*
 * Sends a WeChat pay request built from server-provided prepay fields and later routes the result
 * code to a listener. goPay stores the API handle and listener in static fields; onResult, called
 * by the payment result screen or on an immediate failure, consumes the listener once, and
 * onDestory drops both.
 */
package app.melledor.com.pay;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信 App 支付：orderInfo 为 jsapi.php 返回的预支付参数。
 * 微信把结果交给支付回调界面，由它调用 onResult。
 */
public class WeChatpayUtil {
    private static final int PAY_ID = 2;
    /**
     * Static, so only one payment can be pending at a time; a second goPay replaces the first
     * listener.
     */
    private static IWXAPI api;
    private static PayResultListener listener;

    public static void goPay(Activity activity, JSONObject orderInfo, PayResultListener payResultListener) {
        String appId = orderInfo.optString("appid");
        api = WXAPIFactory.createWXAPI(activity, appId);
        listener = payResultListener;
        if (!api.isWXAppInstalled()) {
            // Without the WeChat app the listener is told of failure at once, before any request
            // is sent.
            onResult(BaseResp.ErrCode.ERR_COMM);
            return;
        }
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = orderInfo.optString("partnerid");
        req.prepayId = orderInfo.optString("prepayid");
        req.packageValue = orderInfo.optString("package");
        req.nonceStr = orderInfo.optString("noncestr");
        req.timeStamp = orderInfo.optString("timestamp");
        req.sign = orderInfo.optString("sign");
        // sendReq returning false means the request was not sent, so failure is reported now
        // instead of waiting for a callback.
        if (!api.sendReq(req)) {
            onResult(BaseResp.ErrCode.ERR_COMM);
        }
    }

    /**
     * 微信返回的 errCode：0 成功，-2 用户取消，其他失败
     */
    public static void onResult(int errCode) {
        PayResultListener l = listener;
        // Clearing before dispatch makes later calls no-ops, so a duplicate result, or one
        // arriving after onDestory, reaches no listener.
        listener = null;
        if (l == null) {
            return;
        }
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            l.onPaySuccess(PAY_ID);
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            l.onPayCancel();
        } else {
            l.onPayFail(PAY_ID);
        }
    }

    public static void onDestory(Context context) {
        listener = null;
        if (api != null) {
            api.detach();
            api = null;
        }
    }
}
