// Stand-in for the UMeng social SDK, which no registry serves: the share listeners.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.CallbackConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    private SocializeListeners() {
    }

    /** Told when a share starts and how it ended (eCode 200 = shared). */
    public interface SnsPostListener extends CallbackConfig.ICallbackListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}
