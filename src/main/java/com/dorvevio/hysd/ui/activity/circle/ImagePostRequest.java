/*
 * Sends a circle post with pictures. The title and content parts come from the parent request, and
 * this request adds the activity's compressed files under one multipart key.
 */
package com.dorvevio.hysd.ui.activity.circle;

import com.android.volley.Response;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A circle post with pictures: the chosen pictures go, shrunk, as "images[]" parts. They are
 * shrunk when the body is built, on the network thread.
 */
class ImagePostRequest extends TextPostRequest {

    ImagePostRequest(PublishPostActivity activity, int method, String url, Map<String, String> params,
                     Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                     String title, String content) {
        super(activity, method, url, params, listener, errorListener, title, content);
    }

    @Override
    public Map<String, File[]> getFileUploads() {
        Map<String, File[]> files = new HashMap<>();
        // Every picture goes under the single key "images[]", in the order the activity's array
        // holds them.
        files.put("images[]", activity.getCompressedFiles());
        return files;
    }
}
