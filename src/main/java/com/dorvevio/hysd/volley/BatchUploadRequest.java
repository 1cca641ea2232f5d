/*
 * Extends the multipart upload with fields that take several values. After the base class writes
 * the single string parts, writeMoreParts writes every string of each array, then every file of
 * each array. Each value goes as its own part under the same field name.
 */
package com.dorvevio.hysd.volley;

import com.android.volley.Response;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.json.JSONObject;

/**
 * Multipart upload whose fields may carry several values: each element of getStrArrayUploads()
 * and getFileUploads() goes as its own part under the field's name (e.g. "images[]"). Queued on
 * a BatchUploadStack.
 */
public class BatchUploadRequest extends MultiPartRequest {

    public BatchUploadRequest(int method, String url, Map<String, String> params,
                              Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }

    /**
     * Returns null here, which writes no array strings; subclasses override it to supply them.
     */
    public Map<String, String[]> getStrArrayUploads() {
        return null;
    }

    /**
     * Returns null here, which writes no files; an empty array for a field also writes none for
     * it.
     */
    public Map<String, File[]> getFileUploads() {
        return null;
    }

    @Override
    protected void writeMoreParts(OutputStream out) throws IOException {
        // Array strings go before files, and both follow the parts from getStringUploads.
        Map<String, String[]> strings = getStrArrayUploads();
        if (strings != null) {
            for (Map.Entry<String, String[]> entry : strings.entrySet()) {
                for (String value : entry.getValue()) {
                    writeText(out, entry.getKey(), value);
                }
            }
        }
        Map<String, File[]> files = getFileUploads();
        if (files != null) {
            for (Map.Entry<String, File[]> entry : files.entrySet()) {
                for (File file : entry.getValue()) {
                    writeFile(out, entry.getKey(), file);
                }
            }
        }
    }
}
