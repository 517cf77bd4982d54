/*
 * Stand-in for the Alipay SDK's PayTask (a billing service, not usable here: not rebuilt). payV2
 * blocks like the SDK's and answers every signed order unpaid (resultStatus 6001, cancelled by the
 * user); only a test's own call of answerPaid(true) makes it answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static boolean paid = false;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether payments from now on answer paid. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    /**
     * Unlike Alipay's, no payment page opens; the static flag decides.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        boolean signed = orderInfo != null && orderInfo.contains("&sign=");
        result.put("resultStatus", !signed ? "4000" : paid ? "9000" : "6001");
        result.put("result", paid && signed ? orderInfo : "");
        result.put("memo", !signed ? "order not signed" : paid ? "" : "not paid");
        return result;
    }
}
