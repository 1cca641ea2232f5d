/*
 * Handles the reply to a picture post by first deleting the compressed copies, then running the
 * text post's handling.
 */
package com.dorvevio.hysd.ui.activity.circle;

import org.json.JSONObject;

/**
 * Reply of a post with pictures: as for a text post, and the shrunk copies are deleted.
 */
class ImagePostResponseListener extends TextPostResponseListener {

    ImagePostResponseListener(PublishPostActivity activity) {
        super(activity);
    }

    @Override
    public void onResponse(JSONObject response) {
        // Runs on any reply, success or refusal, and before the parent can finish the activity.
        activity.clearCacheDir();
        super.onResponse(response);
    }
}
