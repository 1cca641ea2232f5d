package com.dorvevio.hysd.util;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXApiUtil {

	IWXAPI iwxapi;

	public WXApiUtil(Context context) {
		// Each WXApiUtil builds its own IWXAPI from the given context, and both checks below query
		// that instance.
		iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
	}

	public boolean isWXAppInstalled() {
		boolean installed = iwxapi.isWXAppInstalled();
		if (!installed) {
			LogUtil.i("response :WX is not Installed");
		}
		return installed;
	}

	public boolean isWXAppSupport() {
		boolean supported = iwxapi.isWXAppSupportAPI();
		if (!supported) {
			LogUtil.i("response :WX is not Support");
		}
		return supported;
	}

}
