/*
 * Removes the picture at a fixed index from the composer's imagePaths and has the screen refresh.
 */
package com.dorvevio.hysd.ui.activity.circle;

import android.view.View;

/**
 * Delete mark of a chosen picture: takes it out of the post.
 */
class DeletePicClickListener implements View.OnClickListener {

    /**
     * The index is captured when the cell is bound, and cells must be rebound after any removal,
     * since later pictures move down by one.
     */
    private final int position;

    DeletePicClickListener(PublishPostActivity.PicAdapter adapter, int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        PublishPostActivity activity = (PublishPostActivity) v.getContext();
        // The bound check ignores a stale tap whose index is past the end of the list, such as a
        // second tap after the list has shrunk.
        if (position < activity.imagePaths.size()) {
            activity.imagePaths.remove(position);
            PublishPostActivity.onPicturesChanged(activity);
        }
    }
}
