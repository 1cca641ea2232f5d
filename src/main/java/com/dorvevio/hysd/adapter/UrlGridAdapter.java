/*
 * Base of the image grids: subclasses only say where each element's address is. getView turns
 * every element into a square, center-cropped ImageView loaded from that address, reusing views as
 * the grid scrolls.
 */
package com.dorvevio.hysd.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorvevio.hysd.util.ImageLoaderUtil;
import com.dorvevio.hysd.view.SquareImageView;

import java.util.List;

/**
 * A grid of square photo thumbnails over the caller's list of images (the list is shared, so a
 * change to it shows after notifyDataSetChanged). Taps are handled by the screen.
 */
abstract class UrlGridAdapter<T> extends BaseAdapter {

    private final List<T> images;

    UrlGridAdapter(List<T> images) {
        this.images = images;
    }

    /** The address of an image. */
    protected abstract String urlOf(T image);

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never asked for a position.
        return images == null ? 0 : images.size();
    }

    @Override
    public T getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only SquareImageViews are created here, so a recycled convertView can be cast. The scale
        // type is set once, when the view is first made.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new SquareImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The load runs on every bind, so a recycled view is pointed at this position's address.
        ImageLoaderUtil.loadImage(urlOf(getItem(position)), imageView);
        return imageView;
    }
}
