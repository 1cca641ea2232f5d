/*
 * Builds a post request whose multipart string parts are the title and content; subclasses add
 * file parts by overriding getFileUploads.
 */
package com.dorvevio.hysd.ui.activity.circle;

import com.android.volley.Response;
import com.dorvevio.hysd.net.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A circle post of title and content only.
 */
class TextPostRequest extends ApiRequest {

    /**
     * Kept for subclasses, which read the composer's pictures through it.
     */
    final PublishPostActivity activity;
    private final String title;
    private final String content;

    TextPostRequest(PublishPostActivity activity, int method, String url, Map<String, String> params,
                    Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                    String title, String content) {
        super(method, url, params, listener, errorListener);
        this.activity = activity;
        this.title = title;
        this.content = content;
    }

    @Override
    public Map<String, String> getStringUploads() {
        // A new map is built on each call from the values captured at construction, so later edits
        // in the composer do not change a queued post.
        Map<String, String> parts = new HashMap<>();
        parts.put("title", title);
        parts.put("content", content);
        return parts;
    }
}
