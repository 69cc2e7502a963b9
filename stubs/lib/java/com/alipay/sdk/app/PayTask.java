package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay client (not served here, a billing service): it takes the order and
 * answers unpaid ("6001", cancelled by the player). Only a test's own call to setPaidForTest makes
 * it answer paid ("9000").
 */
public class PayTask {
    private static boolean paidForTest = false;

    /** The real client shows its pages over this activity; nothing is shown here. */
    public PayTask(Activity activity) {
    }

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public Map<String, String> pay(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", paidForTest ? "9000" : "6001");
        result.put("result", paidForTest ? orderInfo : "");
        result.put("memo", paidForTest ? "" : "用户取消");
        return result;
    }
}
