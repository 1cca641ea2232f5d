/*
 * Sends two cookie-carrying favourite requests: one reads whether an item is collected, the other
 * toggles it. Both accept a reply only when isNormalStateNoToast passes, and then read
 * data.status; a JSON error is printed and no callback runs. collectionCreate sends the opposite
 * of the caller's current state, and the status the server returns, not the one sent, decides
 * which callback fires.
 */
package com.dorvevio.hysd.net;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionApi {


    /**
     * ICollectStatusCallback 获取收藏状态接口回调
     */
    public interface ICollectStatusCallback {
        /**
         * Reached only on a normal reply whose status was read; failures and network errors never
         * call it.
         */
        void onCollectStatus(boolean isCollected);
    }

    /**
     * callback is called without a null check, so it must not be null.
     */
    public static void getCollectionStatus(String newId, String type, final ICollectStatusCallback callback) {
        String url = APIValue.getCollectionStatus(newId, type);

        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.GET, url, new VolleyResponseListener() {

            @Override
            public void onResponse(JSONObject response) {
                if (HttpStateUtil.isNormalStateNoToast(response)) {
                    try {
                        JSONObject dataObj = response.getJSONObject("data");
                        String status = dataObj.getString("status");
                        boolean isCollected = HttpStateUtil.statusStringToBoolean(status);

                        callback.onCollectStatus(isCollected);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(error.toString());
            }

        }, null);
    }


    public static void collectionCreate(String type, String id, boolean isCollected, final CollectionCallBack callBack) {
        String url = APIValue.getCreateCollectionUrl();

        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("id", id);
        // For example, isCollected true sends "0" to uncollect, and false sends "1".
        params.put("status", (isCollected ? "0" : "1"));

        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST, url, new VolleyResponseListener() {

            @Override
            public void onResponse(JSONObject response) {
                if (HttpStateUtil.isNormalStateNoToast(response)) {
                    try {
                        JSONObject dataObj = response.getJSONObject("data");
                        String status = dataObj.getString("status");
                        // Only an exact "0" counts as uncollected; any other value, such as "1",
                        // is treated as collected.
                        if (status.equals("0")) {
                            //0代表是取消收藏
                            callBack.onInCollect();
                            ToastUtil.show( "取消收藏");
                        } else {
                            //其他代表是收藏
                            callBack.onCollected();
                            ToastUtil.show("收藏成功");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error shows a toast only; callBack is not called, so the caller keeps
                // its current state.
                ToastUtil.show(R.string.bad_network);
            }

        }, params);
    }


    /**
     * 收藏时的的回调
     */
    public interface CollectionCallBack {
        void onCollected();

        void onInCollect();

        /**
         * Does nothing, for callers that need no notice of the result.
         */
        static class EmptyCallback implements  CollectionCallBack{

            @Override
            public void onCollected() {

            }

            @Override
            public void onInCollect() {

            }

        }
    }
}
