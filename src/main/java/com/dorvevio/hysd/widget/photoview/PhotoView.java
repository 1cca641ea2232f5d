/*
 * Wraps an ImageView around a PhotoViewAttacher, forwards the tap listener to it, and asks it to
 * refit the picture whenever a new drawable or resource is set. Each refit also drops any zoom.
 */
package com.dorvevio.hysd.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture can be zoomed and panned (see {@link PhotoViewAttacher}).
 */
public class PhotoView extends ImageView {

    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attacher switches this view to matrix scaling and installs itself as the touch
        // listener. A later setOnTouchListener on this view would replace the zoom and pan
        // handling.
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor sets its drawable before the attacher exists.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // No null check is needed here, because this is only reachable on a fully constructed
        // view. The call resets zoom and pan.
        attacher.update();
    }
}
