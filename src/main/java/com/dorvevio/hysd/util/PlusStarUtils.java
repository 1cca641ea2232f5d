/*
 * Posts a plus for a star to the star-plus endpoint: it logs the id, sends it under the key
 * starid, and the listener gets the response.
 */
package com.dorvevio.hysd.util;

import com.android.volley.Request;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import java.util.HashMap;
import java.util.Map;

public class PlusStarUtils {
    public static void plusStar(String mStarId,final VolleyResponseListener listener){
        Map<String , String > map = new HashMap<>() ;
        LogUtil.e("starid>>>>"+mStarId);
        map.put("starid",mStarId) ;
        String url = APIValue.getStarPlus();
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST, url, listener, map);
    }
}
