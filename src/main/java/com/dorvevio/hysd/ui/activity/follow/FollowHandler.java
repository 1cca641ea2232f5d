/*
 * A Handler tied to the main looper, so messages posted to it run on the UI thread whichever
 * thread sends them.
 */
package com.dorvevio.hysd.ui.activity.follow;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the follow screen's posted work on the main thread.
 */
class FollowHandler extends Handler {

    /**
     * @param activity the screen whose work this handler runs
     */
    FollowHandler(FollowActivity activity) {
        super(Looper.getMainLooper());
    }
}
