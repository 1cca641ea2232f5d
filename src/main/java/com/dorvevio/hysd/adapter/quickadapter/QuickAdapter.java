/*
 * Turns a list into rows of one layout: getView gets a BaseAdapterHelper for the row, then convert
 * binds the item at that position. The list lives in data; addAll, clearData, setData and
 * notifyDataSetChanged(List) change it and then redraw.
 */
package com.dorvevio.hysd.adapter.quickadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A BaseAdapter of one row layout: each row is bound through a {@link BaseAdapterHelper}
 * in {@link #convert}. The adapter keeps its own copy of the list it is given, so callers can
 * hand the same list back to a subclass's notifyDataSetChanged(List) after clearing {@link #data}.
 */
public abstract class QuickAdapter<T> extends BaseAdapter {

    protected final Context context;

    protected final int layoutResId;

    protected final List<T> data;

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        // The copy keeps the caller's list apart: later changes to it don't show until passed to
        // addAll or setData. A null list gives an empty one.
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are added in front or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId, position);
        convert(helper, getItem(position));
        return helper.getView();
    }

    /** Appends the items and redraws the list. */
    public void addAll(List<T> items) {
        // Precondition: items is not null, since ArrayList.addAll throws on null.
        data.addAll(items);
        notifyDataSetChanged();
    }

    /** Empties the list (e.g. while a new one loads). */
    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    /** Shows the given items in place of the current ones (the list may be the one given before). */
    public void notifyDataSetChanged(List<T> items) {
        // Clearing comes first, so items must not be data itself or nothing would remain. Only
        // addAll's single notifyDataSetChanged redraws.
        data.clear();
        addAll(items);
    }

    protected abstract void convert(BaseAdapterHelper helper, T item);

    /** Shows these items instead of the current ones. */
    public void setData(List<T> items) {
        data.clear();
        addAll(items);
    }
}
