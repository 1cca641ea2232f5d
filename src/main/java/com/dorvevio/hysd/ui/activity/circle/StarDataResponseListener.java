/*
 * Reads a star circle's data reply and hands the parsed StarItemBean to the activity's static
 * onStarDataLoaded.
 */
package com.dorvevio.hysd.ui.activity.circle;

import com.android.volley.Response;
import com.dorvevio.hysd.bean.StarItemBean;
import com.dorvevio.hysd.util.JsonChecker;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Reply of a star circle's data: its name, follow state and columns fill the screen.
 */
class StarDataResponseListener implements Response.Listener<JSONObject> {

    private final StarCircleActivity activity;
    /**
     * Request URL, used only to label the log line.
     */
    private final String url;

    StarDataResponseListener(StarCircleActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onResponse(JSONObject response) {
        LogUtil.i(url + " >>> " + response);
        JSONObject data = response.optJSONObject("data");
        // Both checks must pass. A success status with no data object still falls through to the
        // toast, which shows the reply's msg.
        if (JsonChecker.isSuccess(response) && data != null) {
            // The data object is turned back into text so Gson can map it onto StarItemBean.
            StarCircleActivity.onStarDataLoaded(activity, new Gson().fromJson(data.toString(), StarItemBean.class));
        } else {
            ToastUtil.show(response.optString("msg"));
        }
    }
}
