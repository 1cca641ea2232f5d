/*
 * Wraps VolleyUtil's cookie-sending JSON request in three callback styles: a pair of Volley
 * listeners, a ResponseHandler that acts as both, and a StringResponseCallback that gets the reply
 * as text followed by onFinished. Every overload ends in the five-argument request, which logs
 * each error before passing it on.
 */
package com.dorvevio.hysd.util;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * Requests of the funding, circle, follow and rank-history services, on VolleyUtil's queue. All
 * send the session cookie; params (may be null) go as a form body.
 */
public class HttpUtils {

    /**
     * The reply as text. onFinished runs after onResponse or onError.
     */
    public interface StringResponseCallback {
        void onResponse(String response);

        void onError(VolleyError error);

        void onFinished();
    }

    public static void request(int method, String url, Response.Listener<JSONObject> listener,
                               Map<String, String> params) {
        request(method, url, listener, null, params);
    }

    /**
     * @param errorListener may be null: the error is then only logged
     */
    public static void request(int method, String url, final Response.Listener<JSONObject> listener,
                               final Response.ErrorListener errorListener, Map<String, String> params) {
        VolleyUtil.jsonObjectRequestWithSendCookie(method, url, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // listener must not be null. Every parsed reply goes to it, and checking the
                // reply's status is left to the caller.
                listener.onResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are logged even when an error listener handles them.
                LogUtil.e("request error: " + error);
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        }, params);
    }

    public static <T> void request(int method, String url, ResponseHandler<T> handler) {
        // handler is passed as both the listener and the error listener, so a ResponseHandler must
        // be both kinds of listener.
        request(method, url, handler, handler, null);
    }

    public static void request(int method, String url, StringResponseCallback callback) {
        requestWithParams(method, url, callback, null);
    }

    public static void requestWithParams(int method, String url, final StringResponseCallback callback,
                                         Map<String, String> params) {
        request(method, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The text is the parsed JSONObject written out again, not the raw response body.
                callback.onResponse(response.toString());
                // onFinished follows either path, once for each request that ends in a response or
                // an error.
                callback.onFinished();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
                callback.onFinished();
            }
        }, params);
    }

    /**
     * Sets up the shared queue before a screen builds an upload on a queue of its own.
     */
    public static void prepare(Context context) {
        VolleyUtil.initUploadVolley(context);
    }
}
