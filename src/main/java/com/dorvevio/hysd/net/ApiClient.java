/*
 * Every service call goes through call, which sends the request through HttpUtils and gives each
 * reply to one of the callback's two methods. get and post differ only in the HTTP method and
 * whether form params are sent. The dataType passed in decides how parse reads the reply's data:
 * directly for String, through Gson for beans and lists.
 */
package com.dorvevio.hysd.net;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvevio.hysd.App;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.common.ApiUrls;
import com.dorvevio.hysd.util.HttpUtils;
import com.dorvevio.hysd.util.JsonChecker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * Client of the funding, order, coin and pay services: a reply with "status": 1 gives its
 * "data", read with Gson into the type asked for; a refusal gives its "msg", a network error the
 * bad-network text.
 */
public class ApiClient {

    /**
     * The user's coin balance, which the recharge screen starts from.
     */
    public static void request(ResultCallback<String> callback) {
        requestUserCoin(callback);
    }

    /**
     * The user's coin balance, as a whole number.
     */
    public static void requestUserCoin(ResultCallback<String> callback) {
        get(ApiUrls.getUserCoinUrl(), String.class, callback);
    }

    /**
     * A GET carries no form params, so null is passed on to HttpUtils.
     */
    static <T> void get(String url, Type dataType, ResultCallback<T> callback) {
        call(Request.Method.GET, url, null, dataType, callback);
    }

    static <T> void post(String url, Map<String, String> params, Type dataType, ResultCallback<T> callback) {
        call(Request.Method.POST, url, params, dataType, callback);
    }

    private static <T> void call(int method, String url, Map<String, String> params, final Type dataType,
                                 final ResultCallback<T> callback) {
        HttpUtils.request(method, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A refused reply is reported with its msg text, which is empty when the field is
                // missing.
                if (!JsonChecker.isSuccess(response)) {
                    callback.onFailure(response.optString("msg"));
                    return;
                }
                T data;
                try {
                    // Only JsonSyntaxException is caught here, and it is reported with the same
                    // text as a failed request, so the user sees data that cannot be read as a
                    // network problem.
                    data = parse(response, dataType);
                } catch (JsonSyntaxException e) {
                    callback.onFailure(App.getInstance().getString(R.string.bad_network));
                    return;
                }
                callback.onSuccess(data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(App.getInstance().getString(R.string.bad_network));
            }
        }, params);
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(JSONObject response, Type dataType) {
        // For String the value is taken without Gson, so a numeric balance of 120 in data comes
        // back as "120".
        if (dataType == String.class) {
            return (T) response.optString("data");
        }
        Object data = response.opt("data");
        // data is turned back into JSON text so Gson reads what the server sent: a JSONArray for
        // list types, a JSONObject for beans. A missing data gives Gson null, and it returns null.
        return new Gson().fromJson(data == null ? null : data.toString(), dataType);
    }
}
