/*
 * Wraps the star vote call so that list screens hear of a counted vote through a ResponseHandler.
 */
package com.dorvevio.hysd.util;

import com.android.volley.VolleyError;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Star votes for the rank screens, through the billboard's own vote request.
 */
public class StarApi {

    /**
     * Gives the star one vote; the handler hears of a vote that counted (no items).
     */
    public static void givePlus(String starId, final ResponseHandler<Object> handler) {
        PlusStarUtils.plusStar(starId, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // leavenum -1: today's votes were used up and this one did not count
                if (HttpStateUtil.isNormalState(response)
                        && !"-1".equals(response.optJSONObject("data").optString("leavenum"))) {
                    // Status 1 with an empty list tells the handler that the vote counted; the
                    // handler is reached through onSuccess, not through its onResponse.
                    handler.onSuccess(1, new ArrayList<Object>());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Passing the error on lets the handler stop its refresh spinner.
                handler.onErrorResponse(error);
            }
        });
    }
}
