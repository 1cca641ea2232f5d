// Stand-in for the Weibo SDK, which no registry serves: told how a sign-in ended. onComplete's
// bundle holds access_token, uid and expires_in (read it with Oauth2AccessToken.parseAccessToken).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
