/*
 * Base for multipart circle uploads; its constructor passes form params and JSON listeners
 * unchanged to BatchUploadRequest.
 */
package com.dorvevio.hysd.net;

import com.android.volley.Response;
import com.dorvevio.hysd.volley.BatchUploadRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * A multipart post to the circle services (text parts and picture files), queued on an
 * {@link AppHttpStack}. Call {@link #init()} before queueing it.
 */
public abstract class ApiRequest extends BatchUploadRequest {

    public ApiRequest(int method, String url, Map<String, String> params,
                      Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }

    /**
     * Attaches the session cookie.
     */
    public void init() {
        // Kept out of the constructor, so each caller must run init after building the request and
        // before queueing it.
        setCookie();
    }
}
