/*
 * Pulls the two values out of the map returned by the Alipay SDK's payV2.
 */
package com.example.finfs.xycz.Entity;

import java.util.Map;

/**
 * Alipay's answer to payV2: resultStatus "9000" is paid, "8000" still being confirmed.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null, so getResultStatus can return null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
