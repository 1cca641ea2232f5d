/*
 * Is the base of the upload requests, and builds their multipart body in memory. getBody writes
 * one text part per getStringUploads entry, then the parts a subclass adds in writeMoreParts, then
 * the closing delimiter. writeText and writeFile frame each part with the boundary fixed for this
 * request. getBodyContentType sends that same boundary, so the two always match. Replies, cookies
 * and headers are handled as for every JSON request.
 */
package com.dorvevio.hysd.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base of the upload requests: one multipart/form-data body holding the string parts of
 * getStringUploads() and the parts a subclass adds in writeMoreParts(); the reply is a JSON
 * object, as for every other request.
 */
public abstract class MultiPartRequest extends JsonObjectRequestWithCookie {

    /**
     * Multipart framing needs CRLF line ends, not bare LF.
     */
    private static final String LINE_END = "\r\n";
    /**
     * Fixed per request, so the header and every delimiter in the body use the same value.
     */
    private final String mBoundary = "----hysd" + System.nanoTime();

    /**
     * @param params the string parts, unless getStringUploads() is overridden
     */
    public MultiPartRequest(int method, String url, Map<String, String> params,
                            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener, params);
    }

    /**
     * Sends the stored session cookie with the upload.
     */
    public void setCookie() {
        sendCookie();
    }

    public Map<String, String> getStringUploads() {
        // Defaults to the constructor's params, which then go as parts rather than a form body.
        return getParams();
    }

    /**
     * Writes the parts other than the string uploads, through writeText and writeFile.
     */
    protected abstract void writeMoreParts(OutputStream out) throws IOException;

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The whole body, files included, is held in memory; each call rebuilds it and rereads
        // every file.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Map<String, String> strings = getStringUploads();
            if (strings != null) {
                for (Map.Entry<String, String> entry : strings.entrySet()) {
                    writeText(out, entry.getKey(), entry.getValue());
                }
            }
            writeMoreParts(out);
            // The closing delimiter adds "--" after the boundary and must come last, after every
            // part.
            out.write(("--" + mBoundary + "--" + LINE_END).getBytes("UTF-8"));
        } catch (IOException e) {
            // Volley hands this error to the request's error listener.
            throw new AuthFailureError("upload body not built", e);
        }
        return out.toByteArray();
    }

    protected void writeText(OutputStream out, String name, String value) throws IOException {
        // name "title" and value "hi" give "--B", "Content-Disposition: form-data;
        // name=\"title\"", a blank line, then "hi", each ended by CRLF.
        String part = "--" + mBoundary + LINE_END
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END
                + LINE_END + value + LINE_END;
        out.write(part.getBytes("UTF-8"));
    }

    protected void writeFile(OutputStream out, String name, File file) throws IOException {
        // Guessed from the file extension, e.g. "a.jpg" gives image/jpeg; an unknown extension
        // gives null and falls back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        String head = "--" + mBoundary + LINE_END
                + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                + "Content-Type: " + (type != null ? type : "application/octet-stream") + LINE_END
                + LINE_END;
        out.write(head.getBytes("UTF-8"));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            // The file is closed even when a read fails, and the failure still propagates to
            // getBody.
            in.close();
        }
        // Ends the file's bytes before the next delimiter.
        out.write(LINE_END.getBytes("UTF-8"));
    }
}
