/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app). The served AAR would hand the order to
 * the Alipay app or Alipay's servers; there is no Alipay here, so a payment is not paid: payV2
 * answers as Alipay does when the user backs out (resultStatus "6001"). Only tests may set paid to
 * true, which makes the answer resultStatus "9000" (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Set by tests only: Alipay payments succeed instead of being cancelled. */
    public static boolean paid;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户中途取消");
        return result;
    }
}
