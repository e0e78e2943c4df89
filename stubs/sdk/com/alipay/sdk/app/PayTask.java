/*
 * Stand-in for the Alipay billing service (not the vendor's SDK): it takes an order and answers
 * "resultStatus={..};memo={..};result={..}". It never takes money: the answer is unpaid (6001).
 * Nothing here turns that to paid; only code among the tests may (TestSupport.setBillingPaid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean paid = false;
    private static volatile String lastOrder = null;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Pays the order; call it off the main thread. Returns the result text. */
    public String pay(String orderInfo, boolean showLoading) {
        lastOrder = orderInfo;
        if (paid) {
            return "resultStatus={9000};memo={支付成功};result={success=\"true\"}";
        }
        return "resultStatus={6001};memo={支付未完成};result={}";
    }

    /** For tests only: the order text of the last payment asked for, or null. */
    public static String lastOrderForTests() {
        return lastOrder;
    }
}
