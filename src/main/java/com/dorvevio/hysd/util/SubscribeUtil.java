/*
 * Sends a POST to the user change-subscribe URL with the given starid as the only parameter, using
 * the cookie-sending Volley JSON request, and reports the result to the listener.
 */
package com.dorvevio.hysd.util;

import com.android.volley.Request.Method;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import java.util.HashMap;
import java.util.Map;

public class SubscribeUtil {

	public static void changeSubscibe(String starid, VolleyResponseListener responseListener) {
		final String url = APIValue.getUserChangeSubscribeUrl();
		Map<String, String> params = new HashMap<String, String>();
		params.put("starid", starid);
		VolleyUtil.jsonObjectRequestWithSendCookie(Method.POST, url, responseListener, params);
	}


}
