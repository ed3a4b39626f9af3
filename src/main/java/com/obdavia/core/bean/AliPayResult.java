package com.obdavia.core.bean;

import java.util.Map;

/**
 * The result map of the Alipay SDK's payV2: resultStatus "9000" means paid, memo is the SDK's text.
 */
public class AliPayResult {

    public String resultStatus;
    public String memo;

    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
    }
}
