/*
 * Extends the text-post error handling by first deleting the composer's cache directory.
 */
package com.dorvevio.hysd.ui.activity.circle;

import com.android.volley.VolleyError;

/**
 * A post with pictures that did not reach the server: as for a text post, and the shrunk
 * copies are deleted.
 */
class ImagePostErrorListener extends TextPostErrorListener {

    ImagePostErrorListener(PublishPostActivity activity) {
        super(activity);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Runs before the shared text-post handling, so the copies are removed whatever that
        // handling does next.
        activity.clearCacheDir();
        super.onErrorResponse(error);
    }
}
