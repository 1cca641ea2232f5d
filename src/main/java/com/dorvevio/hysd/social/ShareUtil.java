/*
 * Only aliases: init and setCallback both add a share listener, setShareContent and shareLink both
 * set the same text, and openShare and shareUrl both open the plain board. Each pair behaves the
 * same, so either name can be used.
 */
package com.dorvevio.hysd.social;

import android.app.Activity;

import com.umeng.socialize.bean.CallbackConfig;

/**
 * The fund and rank screens' names for ShareManager's steps.
 */
public class ShareUtil {

    public static void init(Activity activity, CallbackConfig.ICallbackListener listener) {
        ShareManager.configPlatforms(activity, listener);
    }

    public static void setCallback(Activity activity, CallbackConfig.ICallbackListener listener) {
        ShareManager.configPlatforms(activity, listener);
    }

    public static void setShareContent(String title, String image, String text, String targetUrl) {
        // As in ShareManager, only the title, text and link end up in the content.
        ShareManager.setCommonShareContent(title, image, text, targetUrl);
    }

    public static void shareLink(String title, String image, String text, String targetUrl) {
        ShareManager.setCommonShareContent(title, image, text, targetUrl);
    }

    public static void openShare(Activity activity, String shareUrl, boolean showSave) {
        ShareManager.openShareBoard(activity, shareUrl, showSave);
    }

    public static void shareUrl(Activity activity, String shareUrl, boolean showSave) {
        ShareManager.openShareBoard(activity, shareUrl, showSave);
    }
}
