// Stand-in for the Weibo SDK, which no registry serves. Nothing leaves the machine: authorize
// answers at once on the main thread, through the listener, with the token of this app's one
// local Weibo account (stable, so the backend sees one account) and its uid.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

    private static final long EXPIRES_IN_SECONDS = 30L * 24 * 3600;

    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        // The real SDK gets the uid from Weibo. Here the uid comes from a name-based UUID of the
        // app key and package name, so every call gives the same uid.
        String uid = Long.toString(Math.abs(UUID.nameUUIDFromBytes(
                ("weibo:" + authInfo.getAppKey() + ":" + activity.getPackageName()).getBytes())
                .getMostSignificantBits()));
        final Bundle values = new Bundle();
        values.putString(Oauth2AccessToken.KEY_ACCESS_TOKEN, "weibotoken_" + uid);
        values.putString(Oauth2AccessToken.KEY_UID, uid);
        values.putString(Oauth2AccessToken.KEY_EXPIRES_IN, Long.toString(EXPIRES_IN_SECONDS));
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(values));
    }

    /**
     * The real SDK gets its answer back here from the Weibo app's screen; the stand-in starts no
     * screen (authorize answers directly), so no result of its own ever arrives.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
