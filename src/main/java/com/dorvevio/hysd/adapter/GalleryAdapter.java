/*
 * Serves a fixed array of drawable ids to a RecyclerView. Each holder is a plain ImageView made in
 * code at the given size. Each bind sets the image and a click handler that passes the drawable id
 * to the listener set through setOnItemClickListener.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A horizontal row of sticker thumbnails, each sized width x height. A tap reports the sticker's
 * drawable id.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int data);
    }

    private final Context context;
    /**
     * The array is kept as given, and getItemCount follows its length.
     */
    private final int[] imgResIds;
    private final int height;
    private final int width;
    private OnRecyclerViewItemClickListener listener;

    public GalleryAdapter(Context context, int[] imgResIds, int height, int width) {
        this.context = context;
        this.imgResIds = imgResIds;
        this.height = height;
        this.width = width;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // The constructor takes height before width, but LayoutParams take width first; both are
        // pixel sizes.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The captured resId makes a click report the drawable id, not the position; for example,
        // position 2 reports imgResIds[2].
        final int resId = imgResIds[position];
        holder.imageView.setImageResource(resId);
        holder.imageView.setOnClickListener(v -> {
            // The listener is read at click time, so one set after binding still receives clicks;
            // before any is set, clicks are ignored.
            if (listener != null) {
                listener.onItemClick(v, resId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imgResIds.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
