package com.dorvevio.hysd.net;

import com.dorvevio.hysd.volley.MultiPartStack;

/**
 * The HttpURLConnection stack that {@link ApiRequest} uploads run on: the upload stack of the
 * app's other multipart screens, so the circle posts stream their pictures the same way.
 */
public class AppHttpStack extends MultiPartStack {
}
