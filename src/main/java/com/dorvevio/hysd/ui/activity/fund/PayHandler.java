/*
 * Receives the Alipay result string on the main thread and pulls out its resultStatus value. It
 * then either queries the order or shows the failure dialog.
 */
package com.dorvevio.hysd.ui.activity.fund;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Reads the Alipay result on the main thread: status 9000 (paid) asks the server for the new
 * balance; any other status tells the user the payment failed.
 */
class PayHandler extends Handler {

    private static final String STATUS_KEY = "resultStatus={";

    private final PayMethodActivity activity;

    PayHandler(PayMethodActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // String.valueOf turns a null obj into "null", which has no status key and so counts as a
        // failure.
        if ("9000".equals(resultStatus(String.valueOf(msg.obj)))) {
            activity.queryOrder();
        } else {
            activity.showDialog("天了噜，支付失败了……", "待会试试");
        }
    }

    /**
     * The value of resultStatus in "resultStatus={9000};memo={...};result={...}".
     */
    private static String resultStatus(String result) {
        int start = result.indexOf(STATUS_KEY);
        if (start < 0) {
            return "";
        }
        // Example: for "resultStatus={9000};memo={}", start moves past the key to the 9, the next
        // } ends the value, and "9000" is returned.
        start += STATUS_KEY.length();
        int end = result.indexOf('}', start);
        return end < 0 ? "" : result.substring(start, end);
    }
}
