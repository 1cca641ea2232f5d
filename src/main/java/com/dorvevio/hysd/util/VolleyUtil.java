/*
 * Builds JSON requests and queues them on one lazily made Volley queue tied to the application
 * context. The plain overloads all narrow to one method, defaulting to GET with no body; the
 * cookie overloads build a cookie-aware request, set whether it saves or sends the cookie, and
 * then queue it. Every request uses one listener object for both the reply and the error.
 */
package com.dorvevio.hysd.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dorvevio.hysd.App;
import com.dorvevio.hysd.volley.JsonObjectRequestWithCookie;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * The app's one Volley queue, on HttpURLConnection (HurlStack), and the JSON requests built on it.
 * The plain variants send no cookie and take an optional JSON body; the cookie variants post their
 * params as a form and send (or save) the session cookie.
 */
public class VolleyUtil {

    private static RequestQueue mRequestQueue;

    /**
     * Synchronised, with a null check, so concurrent first calls make only one queue; the
     * application context keeps the queue from holding on to a screen.
     */
    public static synchronized void init(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack());
        }
    }

    public static RequestQueue getRequestQueue() {
        // This check is not synchronised, but init repeats it under the lock, so a race still
        // creates only one queue.
        if (mRequestQueue == null) {
            init(App.getInstance());
        }
        return mRequestQueue;
    }

    /**
     * Uploads go on a queue of their own with a multipart stack; this makes sure the shared
     * queue, which the rest of the screen uses, is set up as well.
     */
    public static void initUploadVolley(Context context) {
        // Only the shared queue is set up here.
        init(context);
    }

    public static void jsonObjectRequest(String url, VolleyResponseListener listener) {
        jsonObjectRequest(Request.Method.GET, url, null, listener);
    }

    public static void jsonObjectRequest(int method, String url, VolleyResponseListener listener) {
        jsonObjectRequest(method, url, null, listener);
    }

    /**
     * A GET without a body, a POST with one.
     */
    public static void jsonObjectRequest(String url, JSONObject jsonRequest, VolleyResponseListener listener) {
        jsonObjectRequest(jsonRequest == null ? Request.Method.GET : Request.Method.POST, url, jsonRequest, listener);
    }

    public static void jsonObjectRequest(int method, String url, JSONObject jsonRequest, VolleyResponseListener listener) {
        // The same listener object serves as both the reply callback and the error callback.
        getRequestQueue().add(new JsonObjectRequest(method, url, jsonRequest, listener, listener));
    }

    /**
     * Stores the session cookie that the reply sets (sign-up, login).
     */
    public static void jsonObjectRequestWithSaveCookie(int method, String url, VolleyResponseListener listener,
                                                       Map<String, String> params) {
        JsonObjectRequestWithCookie request = new JsonObjectRequestWithCookie(method, url, listener, listener, params);
        // The cookie flag is set before the request is queued, because the queue may send it at
        // once.
        request.saveCookie();
        getRequestQueue().add(request);
    }

    public static void jsonObjectRequestWithSendCookie(int method, String url, VolleyResponseListener listener) {
        // Sends no form params.
        jsonObjectRequestWithSendCookie(method, url, listener, null);
    }

    /**
     * Sends the stored session cookie; params (may be null) go as a form body.
     */
    public static void jsonObjectRequestWithSendCookie(int method, String url, VolleyResponseListener listener,
                                                       Map<String, String> params) {
        JsonObjectRequestWithCookie request = new JsonObjectRequestWithCookie(method, url, listener, listener, params);
        request.sendCookie();
        getRequestQueue().add(request);
    }
}
