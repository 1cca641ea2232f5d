/*
 * Sends three platform sign-ins to one place. Each SDK callback becomes onAuthorized with the
 * backend's platform name and token, or becomes onCanceled or onFailed. onAuthorized either hands
 * the token to mTokenListener and stops, or posts type and token to the third-party oauth URL. On
 * a normal reply it then stores the login, posts an event and tells mLoginedListener. WeChat
 * answers in another activity, so loginByWeiXin keeps its instance in sWeiXinLogin and
 * onWeiXinResp takes it back. Weibo and QQ run on the instance the caller holds.
 */
package com.dorvevio.hysd.social;

import android.app.Activity;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.net.UserApi;
import com.dorvevio.hysd.net.UserCenterManager;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in through WeChat, Weibo or QQ. The platform's token goes to the token listener when one
 * is set (binding the platform to the logged-in account); otherwise it logs in at the backend,
 * which answers with the user, as a password login does. The listeners are read when the
 * platform answers, so they may be set after loginBy*.
 */
public class ThirdPartLogin {

    /**
     * Used both to create the WeChat API and to register the app with it; public so other classes
     * can use the same id.
     */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /** The WeChat state of a binding: the code is bound to the logged-in account. */
    private static final String STATE_JUST_NEED_TOKEN = "just_need_token";

    /** The WeChat sign-in whose answer WXEntryActivity has yet to hand over. */
    private static ThirdPartLogin sWeiXinLogin;

    /**
     * Told how the sign-in ended; when null, nobody is told.
     */
    private IOAuthLoginedListener mLoginedListener;
    /**
     * When set, it takes the token, and the backend login is skipped.
     */
    private IOnTokenListener mTokenListener;

    /**
     * onOAuthLoginSuccess follows only a backend login whose reply is in the normal state.
     * onFailure covers refused logins, network errors and platform errors alike.
     */
    public interface IOAuthLoginedListener {
        void onOAuthLoginSuccess();

        void onOAuthLoginCancel();

        void onFailure();
    }

    public interface IOnTokenListener {
        /**
         * @param platform the backend's name of the platform: qqApp, weiboApp or weixinWeb
         */
        void onToken(String platform, String token);
    }

    public void setIOAuthLoginedListener(IOAuthLoginedListener listener) {
        mLoginedListener = listener;
    }

    public void setIOnTokenListener(IOnTokenListener listener) {
        mTokenListener = listener;
    }

    /**
     * WeChat answers in WXEntryActivity, which hands the answer to onWeiXinResp. A screen that
     * implements IOAuthLoginedListener hears how the login ended.
     */
    public static void loginByWeiXin(Activity activity, String state) {
        // A new instance replaces any earlier pending one, so an answer to an older request would
        // be handled with this instance's listener.
        sWeiXinLogin = new ThirdPartLogin();
        // Only an activity that implements the interface is hooked up. No token listener is set on
        // this path, so a WeChat code always logs in at the backend unless the state asks for a
        // bind.
        if (activity instanceof IOAuthLoginedListener) {
            sWeiXinLogin.setIOAuthLoginedListener((IOAuthLoginedListener) activity);
        }
        // The true flag makes the SDK check the app's signature.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat hands the state back unchanged in the answer, which is how onWeiXinResp tells a
        // bind from a login.
        req.state = state;
        api.sendReq(req);
    }

    /**
     * WeChat's answer to loginByWeiXin: the authorisation code binds the platform (state
     * just_need_token) or logs in.
     */
    public static void onWeiXinResp(SendAuth.Resp resp) {
        // If no sign-in is pending, a bare instance with no listeners still handles the answer.
        ThirdPartLogin login = sWeiXinLogin != null ? sWeiXinLogin : new ThirdPartLogin();
        // Cleared before handling, so the parked activity is no longer held once the answer has
        // come and a later answer cannot reach it.
        sWeiXinLogin = null;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (STATE_JUST_NEED_TOKEN.equals(resp.state)) {
                    // The bind goes straight to UserApi with no callback and does not use this
                    // instance, so its login listener hears nothing.
                    UserApi.oauthBind("weixinWeb", resp.code, null);
                } else {
                    login.onAuthorized("weixinWeb", resp.code);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                login.onCanceled();
                break;
            // Any other code, such as a denied or unsupported request, counts as a failure.
            default:
                login.onFailed();
                break;
        }
    }

    public void loginBySinaOffice(SsoHandler ssoHandler) {
        ssoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
                // A reply without a valid session, for example with an empty or expired token, is
                // reported as a failure instead of being passed on.
                if (accessToken.isSessionValid()) {
                    onAuthorized("weiboApp", accessToken.getToken());
                } else {
                    onFailed();
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                LogUtil.e("weibo auth error:" + e.getMessage());
                onFailed();
            }

            @Override
            public void onCancel() {
                onCanceled();
            }
        });
    }

    public void loginByQQ(Activity activity) {
        // Each QQ login creates a new Tencent instance with scope all; onComplete reads the token
        // from the JSON object the SDK hands over.
        Tencent.createInstance(QQ_APP_ID, activity).login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                try {
                    // A reply without access_token throws JSONException and is reported as a
                    // failure.
                    onAuthorized("qqApp", ((JSONObject) response).getString("access_token"));
                } catch (JSONException e) {
                    onFailed();
                }
            }

            @Override
            public void onError(UiError error) {
                LogUtil.e("qq auth error:" + error.errorMessage);
                onFailed();
            }

            @Override
            public void onCancel() {
                onCanceled();
            }
        });
    }

    private void onAuthorized(String type, String token) {
        // A token listener skips everything below: no backend call, no toast, no event and no call
        // to the login listener.
        if (mTokenListener != null) {
            mTokenListener.onToken(type, token);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("token", token);
        VolleyUtil.jsonObjectRequestWithSaveCookie(Request.Method.POST, APIValue.getThirdOauth(), new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("third oauth login response:" + response);
                // On success the steps run in order: toast, store the user through
                // UserCenterManager, post an EventObject with code 2 on the default EventBus, then
                // tell the listener. Event subscribers therefore hear of the login before the
                // screen reacts.
                if (HttpStateUtil.isNormalState(response)) {
                    ToastUtil.show("登录成功");
                    UserCenterManager.afterLogin(response);
                    EventBus.getDefault().post(new EventObject(2, null));
                    if (mLoginedListener != null) {
                        mLoginedListener.onOAuthLoginSuccess();
                    }
                } else {
                    // A reply that is not in the normal state shows no toast here and reports a
                    // failure.
                    onFailed();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error shows the bad-network toast, then reports a failure.
                ToastUtil.show(R.string.bad_network);
                onFailed();
            }
        }, params);
    }

    /**
     * Like onFailed, this checks for null, so a cancel with no login listener is simply dropped.
     */
    private void onCanceled() {
        if (mLoginedListener != null) {
            mLoginedListener.onOAuthLoginCancel();
        }
    }

    private void onFailed() {
        if (mLoginedListener != null) {
            mLoginedListener.onFailure();
        }
    }
}
