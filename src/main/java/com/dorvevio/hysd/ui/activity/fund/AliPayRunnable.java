/*
 * Carries one order string through the Alipay PayTask off the main thread and posts the raw result
 * string as a message's obj.
 */
package com.dorvevio.hysd.ui.activity.fund;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Runs the Alipay client on a worker thread (it blocks until the user is done) and hands its
 * result string to the pay screen's handler.
 */
class AliPayRunnable implements Runnable {

    private final PayMethodActivity activity;
    private final String orderString;

    AliPayRunnable(PayMethodActivity activity, String orderString) {
        this.activity = activity;
        this.orderString = orderString;
    }

    @Override
    public void run() {
        String result = new PayTask(activity).pay(orderString, true);
        // obtainMessage takes a pooled Message already targeted at the handler, which reads obj on
        // the main thread.
        Message message = activity.handler.obtainMessage();
        message.obj = result;
        activity.handler.sendMessage(message);
    }
}
