/*
 * Opens the full-screen photo viewer at the tapped picture. It passes every chosen path as a file
 * URL and this item's index as the starting page.
 */
package com.dorvevio.hysd.ui.activity.circle;

import android.content.Intent;
import android.view.View;

import com.dorvevio.hysd.ui.activity.PhotoViewActivity;
import com.dorvevio.hysd.util.PageSwitchUtil;

import java.util.ArrayList;

/**
 * A chosen picture of the strip: shows the chosen pictures full screen, from this one.
 */
class PicClickListener implements View.OnClickListener {

    /**
     * Index into activity.imagePaths, fixed when the listener is created.
     */
    private final int position;

    PicClickListener(PublishPostActivity.PicAdapter adapter, int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The view's context is cast to the composer, so the list of paths is read at tap time.
        PublishPostActivity activity = (PublishPostActivity) v.getContext();
        ArrayList<String> urls = new ArrayList<>();
        for (String path : activity.imagePaths) {
            urls.add("file://" + path);
        }
        Intent intent = new Intent(activity, PhotoViewActivity.class);
        intent.putStringArrayListExtra(PhotoViewActivity.PICTURE_URLS, urls);
        intent.putExtra(PhotoViewActivity.CURR_ITEM, position);
        PageSwitchUtil.startActivity(activity, intent);
    }
}
