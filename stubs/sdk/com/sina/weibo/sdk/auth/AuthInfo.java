// Stand-in for the Weibo SDK, which no registry serves: the app's key (with its redirect URL and
// scope, which the stand-in has no use for) for a sign-in.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    private final String appKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
