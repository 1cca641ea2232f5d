/*
 * Asks the server to send a verification code to a phone number and reports the result through an
 * optional NetListener. The phone is passed through RSAUtil.getURLEncoder before it goes into the
 * URL, and isOld picks the type "old" or an empty string.
 */
package com.dorvevio.hysd.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.RSAUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import org.json.JSONObject;

public class AccountApi {

    /**
     * A normal reply shows a sent notice and calls onSuccess; an abnormal one calls onFailure with
     * no toast here; a network error shows a busy notice and then calls onFailure. Both calls pass
     * null, and a null listener is allowed.
     */
    public static void getVerifyCode(Context context, String phone, boolean isOld, final NetListener listener) {
        phone = RSAUtil.getURLEncoder(context, phone);
        String type = isOld ? "old" : "";

        String urlStr = APIValue.getPhoneCode(phone, type);
        VolleyUtil.jsonObjectRequest(urlStr, new VolleyResponseListener() {

            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("获取验证码  response>>>>" + response);
                if (HttpStateUtil.isNormalState(response)) {
                    ToastUtil.show("已发送");
                    if (listener != null) {
                        listener.onSuccess(null);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(null);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show("网络繁忙，请稍候...");
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

}
