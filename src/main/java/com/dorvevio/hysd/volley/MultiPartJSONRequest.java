/*
 * Builds a multipart upload with at most one file per field, written after the string fields.
 * Subclasses override getFileUploads to name the files. The second constructor takes one listener
 * for both success and failure.
 */
package com.dorvevio.hysd.volley;

import com.android.volley.Response;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.json.JSONObject;

/**
 * Multipart upload with one file per field (getFileUploads) beside the string fields
 * (getStringUploads). Queued on a MultiPartStack.
 */
public class MultiPartJSONRequest extends MultiPartRequest {

    public MultiPartJSONRequest(int method, String url, Map<String, String> params,
                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }

    public MultiPartJSONRequest(int method, String url, Map<String, String> params, VolleyResponseListener listener) {
        // The same object serves as both Volley listeners.
        this(method, url, params, listener, listener);
    }

    public Map<String, File> getFileUploads() {
        // null, the default, sends string parts only.
        return null;
    }

    @Override
    protected void writeMoreParts(OutputStream out) throws IOException {
        Map<String, File> files = getFileUploads();
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                // Each entry becomes one file part named by its key.
                writeFile(out, entry.getKey(), entry.getValue());
            }
        }
    }
}
