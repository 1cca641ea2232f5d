/*
 * Sends user feedback and loads the feedback list through VolleyUtil requests that carry the
 * stored cookie, and turns the JSON "data" field of each reply into FeedBackBean objects for a
 * FeedBackApiListener. Both methods are static and keep no state. Each call makes its own
 * anonymous VolleyResponseListener that holds the caller's listener, so results arrive
 * asynchronously after the method has returned. A reply is parsed only when
 * HttpStateUtil.isNormalState accepts it, and transport errors reach the listener's failure method
 * with the VolleyError.
 */
package com.dorvevio.hysd.net;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dorvevio.hysd.bean.FeedBackBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Api for feed back
 */
public class FeedBackApi {
    // Send feed back
    public static void sendFeedBack(final String feedBackKey, final String feedBackContent,
                                    final FeedBackApiListener listener) {
        String feedBackUrl = APIValue.getSendFeedBackUrl();
        // The two values are sent as form parameters under the keys "key" and "content".
        Map<String, String> feedBackParams = new HashMap<>();
        feedBackParams.put("key", feedBackKey);
        feedBackParams.put("content", feedBackContent);
        VolleyResponseListener feedBackListener = new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Parsing starts only after isNormalState accepts the reply, and "data" must be a
                // single object here, unlike the array read in getAllFeedBack.
                if (HttpStateUtil.isNormalState(response)) {
                    try {
                        JSONObject feedBackObj = response.getJSONObject("data");

                        // Each field is read with getString, so a missing key throws JSONException
                        // and no bean is built, and numeric values come back in their string form.
                        String content = feedBackObj.getString("content");
                        String id = feedBackObj.getString("id");
                        String createdAt = feedBackObj.getString("created_at");
                        String replier = feedBackObj.getString("replier");
                        String time = feedBackObj.getString("time");

                        // The constructor takes id, createdAt, time, content, replier, which is
                        // not the order the fields are read above.
                        FeedBackBean feedBackBean = new FeedBackBean(id, createdAt, time, content, replier);
                        // The listener may be null, and then the parsed bean is simply dropped.
                        if (listener != null) {
                            listener.onSendSuccess(feedBackBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onSendFailure(error);
                }
            }
        };

        // POST request made through the helper that attaches the cookie, with the two-entry
        // parameter map.
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST,
                feedBackUrl,
                feedBackListener,
                feedBackParams);
    }

    /**
     * The caller supplies the complete URL, whereas sendFeedBack builds its own through APIValue.
     */
    public static void getAllFeedBack(String url, final FeedBackApiListener listener) {
        VolleyResponseListener responseListener = new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (HttpStateUtil.isNormalState(response)) {
                    try {
                        // "data" must be an array, and each element becomes one bean in array
                        // order, so an empty array yields an empty list passed to onLoadSuccess.
                        JSONArray feedBackArray = response.getJSONArray("data");

                        ArrayList<FeedBackBean> allFeedBackList = new ArrayList<>();
                        for (int i = 0; i < feedBackArray.length(); i ++) {
                            JSONObject feedBackObj = feedBackArray.getJSONObject(i);

                            String content = feedBackObj.getString("content");
                            String id = feedBackObj.getString("id");
                            String createdAt = feedBackObj.getString("created_at");
                            String replier = feedBackObj.getString("replier");
                            String time = feedBackObj.getString("time");

                            FeedBackBean feedBackBean = new FeedBackBean(id, createdAt, time, content, replier);
                            allFeedBackList.add(feedBackBean);
                        }

                        if (listener != null) {
                            listener.onLoadSuccess(allFeedBackList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-normal state is reported with a null error, so a listener tells this
                    // case apart from a network failure by checking for null.
                    if (listener != null) {
                        listener.onLoadFailure(null);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures pass the real VolleyError through.
                if (listener != null) {
                    listener.onLoadFailure(error);
                }
            }
        };

        // GET with an empty parameter map rather than null.
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.GET,
                url,
                responseListener,
                new HashMap<String, String>());
    }
}
