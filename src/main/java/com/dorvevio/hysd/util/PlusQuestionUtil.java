/*
 * Sends a like toggle for a question and starts its animation on the given view first.
 */
package com.dorvevio.hysd.util;

import android.view.View;

import com.android.volley.Request;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.volley.VolleyResponseListener;

public class PlusQuestionUtil {

    /**
     * Likes or unlikes the question with the session cookie; the response's data.status is "1"
     * when it is now liked. The animation plays at once, before the server answers.
     */
    public static void plusQuestion(String qid, String qPlus, final VolleyResponseListener listener, View view) {
        // qPlus goes into the URL as it stands; the request carries no form params and sends the
        // stored cookie.
        String url = APIValue.getQuestionPlusStatusUrl(qid, qPlus);
        AnimationUtils.plusAnimation(view);
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST, url, listener);
    }
}
