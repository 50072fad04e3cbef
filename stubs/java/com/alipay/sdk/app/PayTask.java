/*
 * Stand-in for Alipay's PayTask (the SDK hands the order to the Alipay app, not here). It answers
 * as the SDK does, a map of resultStatus, result and memo ("9000" paid), and here the order
 * always stays unpaid: "6001", as when the payer backs out.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", resultStatus);
        answer.put("result", "");
        answer.put("memo", "9000".equals(resultStatus) ? "" : "用户中途取消");
        return answer;
    }
}
