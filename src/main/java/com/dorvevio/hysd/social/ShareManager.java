/*
 * Holds one share service for the whole app and wraps its set-up: adding a post listener, building
 * the text to share, and opening CustomShareBoard in four variants. The content is stored on
 * mController, so setCommonShareContent must run before a board is opened if the board's posts are
 * to carry it.
 */
package com.dorvevio.hysd.social;

import android.app.Activity;

import com.umeng.socialize.bean.CallbackConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Share set-up for the screens: the share service (the same one CustomShareBoard posts
 * through), the content to share, and the share board.
 */
public class ShareManager {

    /**
     * Static and created when the class loads, so every screen shares this one service, and
     * content set by one screen stays on it until another screen sets its own.
     */
    public static final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * @param listener told of every share the service posts; may be null
     */
    public static void configPlatforms(Activity activity, CallbackConfig.ICallbackListener listener) {
        // A null listener is skipped rather than registered.
        if (listener != null) {
            mController.registerListener(listener);
        }
    }

    /**
     * The text the platforms post: title, text and link, the empty ones left out. The share
     * service takes text only, so the image (a URL, or a local path) is not part of it.
     */
    public static void setCommonShareContent(String title, String image, String text, String targetUrl) {
        StringBuilder content = new StringBuilder();
        // The order is fixed as title, text, link, each one trimmed. Nulls and blanks are skipped,
        // so no empty lines appear: a title of "Hi ", a null text and a link "x" give "Hi\nx".
        for (String part : new String[]{title, text, targetUrl}) {
            if (part != null && !part.trim().isEmpty()) {
                if (content.length() > 0) {
                    content.append('\n');
                }
                content.append(part.trim());
            }
        }
        // When every part is blank or null, the content set is empty.
        mController.setShareContent(content.toString());
    }

    /**
     * @param isLocalImage whether image is a file path rather than a URL
     */
    public static void setShareContent(String title, String image, String text, String targetUrl,
                                       boolean isLocalImage) {
        setCommonShareContent(title, image, text, targetUrl);
    }

    public static void openShareBoard(Activity activity, String shareUrl, boolean showSave) {
        new CustomShareBoard(activity, shareUrl, showSave).show();
    }

    /**
     * The board without its copy-link button.
     */
    public static void openShareBoardWithoutCopy(Activity activity, String shareUrl) {
        new CustomShareBoard(activity, shareUrl, 1).show();
    }

    public static void openShareBoardOnClick(Activity activity, String shareUrl,
                                             CustomShareBoard.IOnShareClickListener listener, boolean showSave) {
        // Here and in openShareBoardAndCallBack, the listener's static type decides which
        // CustomShareBoard constructor runs.
        new CustomShareBoard(activity, shareUrl, listener, showSave).show();
    }

    public static void openShareBoardAndCallBack(Activity activity, String shareUrl,
                                                 SocializeListeners.SnsPostListener listener, boolean showSave) {
        new CustomShareBoard(activity, shareUrl, listener, showSave).show();
    }
}
