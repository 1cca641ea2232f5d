// Stand-in for the UMeng social SDK's share service, which no registry serves. Nothing leaves the
// machine: a post to any platform succeeds at once (eCode 200) and is answered on the main thread
// through the caller's listener and the registered ones.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.CallbackConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

    private static final int SHARED = 200;

    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    private final CallbackConfig callbacks = new CallbackConfig();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String shareContent = "";

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void registerListener(CallbackConfig.ICallbackListener listener) {
        callbacks.registerListener(listener);
    }

    public void postShare(Context context, final SHARE_MEDIA platform, SnsPostListener listener) {
        final List<SnsPostListener> told = new ArrayList<>(callbacks.getListeners(SnsPostListener.class));
        if (listener != null && !told.contains(listener)) {
            told.add(listener);
        }
        final SocializeEntity entity = new SocializeEntity(descriptor, shareContent);
        for (SnsPostListener l : told) {
            l.onStart();
        }
        mainHandler.post(() -> {
            for (SnsPostListener l : told) {
                l.onComplete(platform, SHARED, entity);
            }
        });
    }
}
