/*
 * Opens the picker through the composer screen found from the clicked view's context, so the view
 * must sit inside a PublishPostActivity.
 */
package com.dorvevio.hysd.ui.activity.circle;

import android.view.View;

/**
 * The add cell of the picture strip: opens the picker for the pictures still allowed.
 */
class AddPicClickListener implements View.OnClickListener {

    /**
     * @param adapter the strip the cell belongs to; its views live in the composer screen
     */
    AddPicClickListener(PublishPostActivity.PicAdapter adapter) {
    }

    /**
     * How many more pictures are allowed is not checked here.
     */
    @Override
    public void onClick(View v) {
        ((PublishPostActivity) v.getContext()).openPhotoPicker();
    }
}
