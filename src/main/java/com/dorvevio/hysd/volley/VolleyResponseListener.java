package com.dorvevio.hysd.volley;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * One listener for both outcomes of a JSON request, so a single anonymous class can be passed as
 * Volley's success and error listener.
 */
public interface VolleyResponseListener extends Response.Listener<JSONObject>, Response.ErrorListener {
}
