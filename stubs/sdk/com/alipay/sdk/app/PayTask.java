// Stand-in for the Alipay SDK, which no registry serves. Nothing leaves the machine and nothing
// is paid: pay answers, in the SDK's result format, resultStatus 6001 (cancelled, unpaid). Only a
// test's own call to setResultStatusForTest may make it answer 9000 (paid) or another status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String UNPAID = "6001";
    private static final String PAID = "9000";

    private static volatile String resultStatus = UNPAID;

    /**
     * The activity is ignored here. The real SDK uses it to open the payment screen.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: the status every later pay answers; null restores the unpaid answer. */
    public static void setResultStatusForTest(String status) {
        resultStatus = status == null ? UNPAID : status;
    }

    /** The real call blocks until the user is done, so callers run it off the main thread. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // isShowPayLoading is ignored here. The real SDK shows a loading view when it is true.
        String status = resultStatus;
        String result = PAID.equals(status) ? orderInfo + "&success=\"true\"" : "";
        return "resultStatus={" + status + "};memo={};result={" + result + "}";
    }
}
