// Stand-in for the QQ (Tencent open) SDK, which no registry serves. Nothing leaves the machine:
// login answers at once on the main thread, through the listener, with a JSONObject holding
// ret 0 and the openid and access_token of this app's one local QQ account (stable, so the
// backend sees one account). No onActivityResult forwarding is needed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

    private static final long EXPIRES_IN_SECONDS = 90L * 24 * 3600;

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /**
     * scope and activity are ignored here; the QQ SDK asks for the permissions named in scope and
     * starts its sign-in screen from activity.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        String openId = UUID.nameUUIDFromBytes(("qq:" + appId + ":" + context.getPackageName()).getBytes())
                .toString().replace("-", "").toUpperCase();
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", openId);
            response.put("access_token", "qqtoken_" + openId);
            response.put("expires_in", EXPIRES_IN_SECONDS);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(response));
        return 0;
    }
}
