/*
 * Sends a request with its params as a form body and parses the reply as a JSON object. Callers
 * opt in to cookies before queueing: sendCookie copies the stored cookie into the headers, and
 * saveCookie makes parseNetworkResponse gather the reply's Set-Cookie values. The gathered cookie
 * passes from the parsing thread to deliverResponse, which stores it and then calls the listener.
 */
package com.dorvevio.hysd.volley;

import android.text.TextUtils;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dorvevio.hysd.App;
import com.dorvevio.hysd.util.PreferencesUtils;
import com.dorvevio.hysd.util.UserInfoUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request whose params go as a form body and whose reply is a JSON object. sendCookie() sends
 * the stored session cookie; saveCookie() stores the one the reply sets. The cookie lives in the
 * user preferences, so a logout, which clears them, drops it too.
 */
public class JsonObjectRequestWithCookie extends Request<JSONObject> {

    /**
     * The same key reads the cookie through UserInfoUtil and writes it through PreferencesUtils.
     */
    private static final String COOKIE_KEY = "cookie";

    private final Response.Listener<JSONObject> mListener;
    private final Map<String, String> mParams;
    /**
     * Starts empty, and only sendCookie adds to it, so it must be called before the request is
     * queued.
     */
    private final Map<String, String> mHeaders = new HashMap<>();
    private boolean mSaveCookie;
    /**
     * Set while parsing and read in deliverResponse; it stays null when the reply sets no cookie.
     */
    private String mReceivedCookie;

    public JsonObjectRequestWithCookie(int method, String url, Response.Listener<JSONObject> listener,
                                       Response.ErrorListener errorListener, Map<String, String> params) {
        super(method, url, errorListener);
        mListener = listener;
        mParams = params;
    }

    public void sendCookie() {
        String cookie = UserInfoUtil.getUserValue(COOKIE_KEY);
        // With no stored cookie no Cookie header is sent at all.
        if (!TextUtils.isEmpty(cookie)) {
            mHeaders.put("Cookie", cookie);
        }
    }

    public void saveCookie() {
        // Only sets a flag that parseNetworkResponse checks.
        mSaveCookie = true;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        if (mSaveCookie && response.allHeaders != null) {
            StringBuilder cookie = new StringBuilder();
            // Each Set-Cookie header gives its name=value: "a=1; Path=/" and "b=2; HttpOnly"
            // become "a=1; b=2".
            for (Header header : response.allHeaders) {
                if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                    if (cookie.length() > 0) {
                        cookie.append("; ");
                    }
                    // name=value only; attributes such as Path and Expires stay out
                    cookie.append(header.getValue().split(";", 2)[0].trim());
                }
            }
            // A reply without Set-Cookie leaves the stored cookie as it was.
            if (cookie.length() > 0) {
                mReceivedCookie = cookie.toString();
            }
        }
        try {
            // The charset comes from the reply's Content-Type and falls back to utf-8.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // Bad JSON goes to the error listener, and deliverResponse is skipped, so no cookie is
            // saved.
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Runs on the main thread: the cookie is stored here, before the listener runs, so the
     * listener's own follow-up requests already send it.
     */
    @Override
    protected void deliverResponse(JSONObject response) {
        if (mReceivedCookie != null) {
            // PREFERENCE_NAME is a static field, so this value stays in force for later
            // PreferencesUtils calls as well.
            PreferencesUtils.PREFERENCE_NAME = "USER_INFO_PREFS";
            PreferencesUtils.putString(App.getInstance().getApplicationContext(), COOKIE_KEY, mReceivedCookie);
        }
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
