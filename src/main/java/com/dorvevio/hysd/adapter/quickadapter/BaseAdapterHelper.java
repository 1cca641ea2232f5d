/*
 * Holds a row view inflated from a layout, together with its child views. QuickAdapter.getView
 * calls get on each bind: a new row inflates the layout and stores the helper in its tag, and a
 * reused row gets its helper back from the tag. Either way the position is set before the setters
 * run, and the setters return the helper so calls chain.
 */
package com.dorvevio.hysd.adapter.quickadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevio.hysd.util.ImageLoaderUtil;

/**
 * The view holder of one QuickAdapter row: it is kept in the row view's tag, caches the row's
 * child views by id and knows the position the row is bound to now.
 */
public class BaseAdapterHelper {

    /**
     * Filled lazily by getView(int). An id not in the row caches null, so it is looked up again on
     * each call.
     */
    private final SparseArray<View> views = new SparseArray<View>();

    private final View convertView;

    private int position;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this helper when the list hands the same view back.
        convertView.setTag(this);
    }

    /**
     * Precondition: a non-null convertView was made by this class for the same layout; any other
     * tag fails the cast.
     */
    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        BaseAdapterHelper helper = convertView == null
                ? new BaseAdapterHelper(context, parent, layoutId)
                : (BaseAdapterHelper) convertView.getTag();
        helper.position = position;
        return helper;
    }

    /** The row view. */
    public View getView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    /** The position the row is bound to now (the row view is reused as the list scrolls). */
    public int getPosition() {
        return position;
    }

    public BaseAdapterHelper setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseAdapterHelper setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public BaseAdapterHelper setChecked(int viewId, boolean checked) {
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    /**
     * The image view's content is handed to ImageLoaderUtil.loadAvatar with the given address.
     */
    public BaseAdapterHelper setAvatarUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        ImageLoaderUtil.loadAvatar(url, view);
        return this;
    }
}
