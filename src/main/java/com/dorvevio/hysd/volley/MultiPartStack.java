/*
 * An HTTP stack for uploads. It fixes each request's body length on the connection before the body
 * is written, so the body streams out with a Content-Length header.
 */
package com.dorvevio.hysd.volley;

import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * The HTTP stack of the upload queues. The body is streamed to the server as it is written,
 * rather than first copied into the connection's own buffer, since an upload body holds whole
 * image files.
 */
public class MultiPartStack extends HurlStack {

    @Override
    protected OutputStream createOutputStream(Request<?> request, HttpURLConnection connection, int length)
            throws IOException {
        // length is the body's byte count; writing a different number of bytes makes the
        // connection fail the request.
        connection.setFixedLengthStreamingMode(length);
        return super.createOutputStream(request, connection, length);
    }
}
