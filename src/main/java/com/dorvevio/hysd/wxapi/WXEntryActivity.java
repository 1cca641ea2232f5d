/*
 * Hands every intent this screen receives, the first one and any later ones, to the WeChat SDK.
 * The SDK answers through onReq or onResp. Each path then finishes the screen, and a sign-in
 * answer is first passed to ThirdPartLogin.
 */
package com.dorvevio.hysd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorvevio.hysd.social.ThirdPartLogin;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat starts this screen with its answer to a request; a sign-in answer goes on to
 * ThirdPartLogin. The screen shows nothing and closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, ThirdPartLogin.WX_APP_ID, true);
        // mApi must exist before handle runs, which is why it is created first.
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept so that getIntent returns the latest answer, not the one that created the screen.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // When the SDK reports that it did not handle the intent, the screen closes here.
        if (!mApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not acted on; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // Only sign-in answers go on to ThirdPartLogin; other answer types are dropped.
            ThirdPartLogin.onWeiXinResp((SendAuth.Resp) resp);
        }
        finish();
    }
}
