// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app). There is no payment service here:
// payV2 never pays; it answers "6001" (user cancelled) for an order, "4000" (failed) for an empty one.
// setResultStatusForTest is for tests only; app code never calls it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String testResultStatus;
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Tests only: the resultStatus the next payV2 calls answer (null = default behaviour). */
    public static void setResultStatusForTest(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /** Blocking call (worker thread), like the real one; returns resultStatus, memo and result. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = testResultStatus;
        if (status == null) status = orderInfo == null || orderInfo.trim().isEmpty() || activity == null ? "4000" : "6001";
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "处理成功" : "6001".equals(status) ? "用户取消" : "订单支付失败");
        result.put("result", "");
        return result;
    }
}
