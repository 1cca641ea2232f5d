/*
 * Handles a failed post request by hiding the loading view and showing the bad-network toast,
 * leaving the composer open.
 */
package com.dorvevio.hysd.ui.activity.circle;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.util.ToastUtil;

/**
 * A post that did not reach the server: the composer stays, with its text, to try again.
 */
class TextPostErrorListener implements Response.ErrorListener {

    final PublishPostActivity activity;

    TextPostErrorListener(PublishPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The loading view is hidden first so the user can edit the post and send it again.
        activity.loadingView.setVisibility(View.GONE);
        ToastUtil.show(R.string.bad_network);
    }
}
