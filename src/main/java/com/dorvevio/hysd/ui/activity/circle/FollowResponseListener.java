/*
 * Handles the reply to a follow toggle. On success it writes the new state into the circle
 * screen's fields and lets the screen update its title bar; otherwise it shows the server's
 * message.
 */
package com.dorvevio.hysd.ui.activity.circle;

import com.android.volley.Response;
import com.dorvevio.hysd.util.JsonChecker;
import com.dorvevio.hysd.util.ToastUtil;

import org.json.JSONObject;

/**
 * Reply of a follow toggle: the circle's new follow state ("1" followed, "0" not) shows in the
 * title bar and is what the screen reports back when it closes (follow_operate 1 or 0).
 */
class FollowResponseListener implements Response.Listener<JSONObject> {

    private final StarCircleActivity activity;

    FollowResponseListener(StarCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        // A reply without a data object counts as a failure even when its status is a success.
        if (!JsonChecker.isSuccess(response) || data == null) {
            ToastUtil.show(response.optString("msg"));
            return;
        }
        // Any value other than "1", a missing field included, reads as not followed; "2", for
        // example, becomes "0".
        String state = "1".equals(data.optString("is_subscribe")) ? "1" : "0";
        activity.isSubscribe = state;
        // followOperate holds the same state as a number, 1 for followed and 0 for not.
        activity.followOperate = "1".equals(state) ? 1 : 0;
        StarCircleActivity.onFollowChanged(activity, state);
    }
}
