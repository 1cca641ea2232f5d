// Stand-in for the Weibo SDK, which no registry serves: the token a sign-in gives.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_UID = "uid";
    public static final String KEY_EXPIRES_IN = "expires_in";

    private final String token;
    private final long expiresTime;

    private Oauth2AccessToken(String token, long expiresTime) {
        this.token = token;
        this.expiresTime = expiresTime;
    }

    /** Reads the values a WeiboAuthListener.onComplete bundle carries. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        long expiresIn = 0;
        try {
            expiresIn = Long.parseLong(values.getString(KEY_EXPIRES_IN, "0"));
        } catch (NumberFormatException ignored) {
            // no expiry given: the token counts as expired
        }
        return new Oauth2AccessToken(values.getString(KEY_ACCESS_TOKEN),
                System.currentTimeMillis() + expiresIn * 1000);
    }

    public String getToken() {
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }
}
