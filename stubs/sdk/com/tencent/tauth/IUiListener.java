// Stand-in for the QQ (Tencent open) SDK, which no registry serves: told how a call ended.
// onComplete gets a JSONObject (for login: ret, openid, access_token, expires_in).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
