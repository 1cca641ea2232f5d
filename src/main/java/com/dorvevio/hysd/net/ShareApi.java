/*
 * Tells the server that a topic, a question or a news item was shared. Each method builds an
 * id-specific URL through APIValue and sends a POST with the cookie and an empty parameter map.
 * The three methods have the same shape and report nothing back to the caller: the reply is
 * checked with isNormalStateNoToast, logged and read for "data", and network errors end in an
 * empty handler.
 */
package com.dorvevio.hysd.net;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareApi {
    // 话题分享
    public static void requestAddTopic(String tid) {
        // The topic id is placed in the URL by APIValue.topicShare, so no body parameters are
        // needed.
        String urlStr = APIValue.topicShare(tid);
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST, urlStr, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (HttpStateUtil.isNormalStateNoToast(response)) {
                    try {
                        LogUtil.i("share news response:" + response);
                        // The "data" value is read and discarded, and if the key is missing the
                        // JSONException is caught and printed.
                        response.getString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network errors end here with no log and no callback.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, new HashMap<String, String>());
    }

    // 问题分享
    public static void requestAddQuestion(String qid) {
        // Same flow as the topic share, using the question URL.
        String urlStr = APIValue.questionShare(qid);
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST, urlStr, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (HttpStateUtil.isNormalStateNoToast(response)) {
                    try {
                        LogUtil.i("share question response:" + response);
                        response.getString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, new HashMap<String, String>());
    }

    // 新闻分享
    public static void requestAddNews(String newsId) {
        // Only this method logs the built URL before sending.
        String urlStr = APIValue.newsShare(newsId);
        LogUtil.i("urlStr>>>>>>>>"+urlStr);
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST, urlStr, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (HttpStateUtil.isNormalStateNoToast(response)) {
                    try {
                        LogUtil.i("share news response:"+response);
                        response.getString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, new HashMap<String, String>());
    }
}
