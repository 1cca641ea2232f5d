// Stand-in for the WeChat SDK, which no registry serves: the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** A SendAuth.Req opens the app's wxapi.WXEntryActivity with the answer; other requests fail. */
    boolean sendReq(BaseReq req);

    /** Hands the answer carried by an intent from sendReq to handler.onResp; false for others. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
