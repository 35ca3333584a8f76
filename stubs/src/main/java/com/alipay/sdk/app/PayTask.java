// Billing stand-in for Alipay's SDK (not served): no payment is made. pay() answers unpaid
// (resultStatus 6001, cancelled by the user) unless a test's own call to setResult sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";
    private static String result = UNPAID;

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer that the following pay calls give. */
    public static void setResult(String answer) {
        result = answer;
    }

    public String pay(String orderInfo) {
        return result;
    }
}
