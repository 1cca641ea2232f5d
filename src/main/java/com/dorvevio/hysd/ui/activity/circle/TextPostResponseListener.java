/*
 * Handles a post reply. The loading view is hidden on every reply, then a success closes the
 * composer and any other status shows the server's message.
 */
package com.dorvevio.hysd.ui.activity.circle;

import android.view.View;

import com.android.volley.Response;
import com.dorvevio.hysd.util.JsonChecker;
import com.dorvevio.hysd.util.ToastUtil;

import org.json.JSONObject;

/**
 * Reply of a post: on success the composer closes, otherwise the refusal is shown.
 */
class TextPostResponseListener implements Response.Listener<JSONObject> {

    /**
     * Package-visible so ImagePostResponseListener can clear the composer's cache before this
     * handling runs.
     */
    final PublishPostActivity activity;

    TextPostResponseListener(PublishPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.loadingView.setVisibility(View.GONE);
        if (JsonChecker.isSuccess(response)) {
            ToastUtil.show("发布成功");
            activity.finish();
        } else {
            ToastUtil.show(response.optString("msg"));
        }
    }
}
