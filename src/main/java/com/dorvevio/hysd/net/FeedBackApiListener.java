/*
 * Callbacks that FeedBackApi invokes: one success and failure pair for sending feedback, and one
 * for loading the list.
 */
package com.dorvevio.hysd.net;

import com.android.volley.VolleyError;
import com.dorvevio.hysd.bean.FeedBackBean;

import java.util.ArrayList;

/**
 * Listener for FeedBackApi
 */
public interface FeedBackApiListener {
    void onSendSuccess(FeedBackBean feedBackBean);

    void onSendFailure(VolleyError error);

    void onLoadSuccess(ArrayList<FeedBackBean> feedBackList);

    /**
     * The error is null when the server replied with a non-normal state.
     */
    void onLoadFailure(VolleyError error);
}
