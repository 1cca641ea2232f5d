// Stand-in for the WeChat SDK, which no registry serves. Nothing leaves the machine: WeChat counts
// as installed, and a sign-in request is answered at once, as WeChat does, by starting the app's
// own <package>.wxapi.WXEntryActivity, whose handleIntent call then gets a SendAuth.Resp with an
// authorisation code (stable for this app, so the backend sees one account) and the state sent.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {

    private static final String EXTRA_AUTH_CODE = "wxapi.standin.AUTH_CODE";
    private static final String EXTRA_AUTH_STATE = "wxapi.standin.AUTH_STATE";

    private WXAPIFactory() {
    }

    /**
     * checkSignature is ignored here; in the WeChat SDK it turns on checking the installed
     * WeChat's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new LocalWXAPI(context, appId);
    }

    private static class LocalWXAPI implements IWXAPI {

        private final Context context;
        private final String accountId;

        LocalWXAPI(Context context, String appId) {
            this.context = context;
            accountId = UUID.nameUUIDFromBytes(("wechat:" + appId + ":" + context.getPackageName()).getBytes())
                    .toString().replace("-", "");
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            // Always true in this stub, whereas the WeChat SDK checks the installed WeChat's
            // version.
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendAuth.Req)) {
                return false;
            }
            Intent intent = new Intent()
                    .setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                    .putExtra(EXTRA_AUTH_CODE, "wxcode_" + accountId)
                    .putExtra(EXTRA_AUTH_STATE, ((SendAuth.Req) req).state);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_AUTH_CODE)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            // Always ERR_OK: unlike WeChat, the stub never answers ERR_USER_CANCEL or any other
            // failure.
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = intent.getStringExtra(EXTRA_AUTH_CODE);
            resp.state = intent.getStringExtra(EXTRA_AUTH_STATE);
            handler.onResp(resp);
            return true;
        }
    }
}
