/*
 * Sends a POST to the comment-plus endpoint with the comment id under the key sub_id; the listener
 * receives the response.
 */
package com.dorvevio.hysd.util;

import android.view.View;

import com.android.volley.Request;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import java.util.HashMap;
import java.util.Map;

public class PlusCommentUtils {

    public static void commitToPlusComment(String sub_id,final VolleyResponseListener listener){
        Map<String,String> map = new HashMap<>() ;
        map.put("sub_id",sub_id);
        String url = APIValue.getCommentPlus();
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST, url, listener, map);
    }

    public static void commitToPlusComment(String sub_id,final VolleyResponseListener listener,View view){
        Map<String,String> map = new HashMap<>() ;
        map.put("sub_id",sub_id);
        String url = APIValue.getCommentPlus();
        // The animation starts before the request is sent and does not wait for its result, so it
        // plays even if the request later fails.
        AnimationUtils.plusAnimation(view);
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST,url,listener, map);
    }


}
