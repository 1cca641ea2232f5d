/*
 * Wraps session calls (checking login status, logging out, and binding or unbinding a third-party
 * OAuth account) as Volley requests that carry the stored cookie. When a reply passes
 * HttpStateUtil, local state is updated through UserCenterManager or UserInfoUtil and the change
 * is announced with an EventObject on the default EventBus. An optional NetListener is then told
 * the outcome; every call passes null as data or error, so it learns only success or failure.
 * loginOut builds its JsonObjectRequestWithCookie by hand and calls sendCookie before queueing it,
 * while the other methods use VolleyUtil's helper.
 */
package com.dorvevio.hysd.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.UserInfoUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.volley.JsonObjectRequestWithCookie;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserApi {

    /**
     * 验证用户登录状态
     */
    public static void checkUserStatus(final NetListener listener) {
        // GET request with null parameters.
        String urlStr = APIValue.userStatus();
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.GET, urlStr, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("response:" + response.toString());
                // A normal state runs afterLogin, which stores the user info, sets the push alias
                // and refreshes badges. Any other state clears the stored user data through
                // afterLogout.
                if (HttpStateUtil.isNormalStateNoToast(response)) {
                    UserCenterManager.afterLogin(response);
                    if (listener != null) {
                        listener.onSuccess(null);
                    }
                } else {
                    UserCenterManager.afterLogout();
                    // Badges are refreshed again with a null callback after the local data is
                    // cleared.
                    BadgeApi.requestBadgeInfo(null);
                    if (listener != null) {
                        listener.onFailure(null);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure leaves the locally stored login data untouched and only
                // reports failure.
                LogUtil.e("checkUserStatus error:" + error.toString());
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        }, null);
    }

    public static void loginOut(final Context context, final NetListener listener) {
        String logoutUrl = APIValue.getUserLogoutUrl();
        JsonObjectRequestWithCookie jsonObjectRequest = new JsonObjectRequestWithCookie(Request.Method.GET,
                logoutUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.i("onResponse: " + response.toString());

                        // Here the outcome is checked with isNormalState, not the NoToast variant
                        // used in checkUserStatus.
                        if (HttpStateUtil.isNormalState(response)) {
                            ToastUtil.show(R.string.logout_success);
                            // afterLogout clears the preferences and posts event 112 before event
                            // 3 is posted below, so subscribers to event 3 already see cleared
                            // data.
                            UserCenterManager.afterLogout();

                            EventBus.getDefault().post(new EventObject(3, null));

                            if (listener != null) {
                                listener.onSuccess(null);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailure(null);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.i("onErrorResponse: " + error.toString());

                        // Any transport error shows the bad-network toast before failure is
                        // reported.
                        ToastUtil.show(R.string.bad_network);
                        if (listener != null) {
                            listener.onFailure(null);
                        }
                    }
                }, null);

        // sendCookie is called before the request is added to the shared queue, a step
        // VolleyUtil's helper performs for the other methods.
        jsonObjectRequest.sendCookie();
        VolleyUtil.getRequestQueue().add(jsonObjectRequest);
    }

    public static void oauthBind(final String type, final String token, final NetListener listener) {
        String urlStr = APIValue.oauthBind();
        // The OAuth type and token are sent as form parameters "type" and "token".
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("token", token);
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST, urlStr, new VolleyResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i("oauthBind  error:" + error.toString());
                ToastUtil.show(R.string.bad_network);
                if (listener != null) {
                    listener.onFailure(null);
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("oauthBind response:" + response.toString());
                if (HttpStateUtil.isNormalState(response)) {
                    ToastUtil.show(R.string.band_success);
                    // The reply is parsed again as user info, and EventObject code 11 is posted
                    // afterwards so subscribers read the updated data.
                    UserInfoUtil.parseUserInfo(response);
                    EventBus.getDefault().post(new EventObject(11, null));
                    if (listener != null) {
                        listener.onSuccess(null);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(null);
                    }
                }
            }
        }, params);
    }

    /**
     * oauthCancel takes no listener, so its outcome appears only through toasts and event 11.
     */
    public static void oauthCancel(final String type) {
        String urlStr = APIValue.oauthCancel();
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST, urlStr, new VolleyResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i("oauthCancel error:" + error.toString());
                ToastUtil.show(R.string.bad_network);
            }

            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("oauthCancel response:" + response.toString());
                // Unlike oauthBind, this checks with isNormalStateNoToast and has no branch for a
                // non-normal state.
                if (HttpStateUtil.isNormalStateNoToast(response)) {
                    ToastUtil.show(R.string.cancel_band_success);
                    UserInfoUtil.parseUserInfo(response);
                    EventBus.getDefault().post(new EventObject(11, null));
                }
            }
        }, params);
    }
}
