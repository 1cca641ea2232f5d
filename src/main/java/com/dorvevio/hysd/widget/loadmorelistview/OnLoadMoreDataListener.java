/*
 * The callback contract of the list: it is called at most once per load, and not again until the
 * list's running load is ended.
 */
package com.dorvevio.hysd.widget.loadmorelistview;

/**
 * Told by {@link AutoLoadMoreListView} when the list reaches its end (or its footer is tapped)
 * while more rows may come. The implementer loads the next page and then calls
 * onBottomComplete() on the list.
 */
public interface OnLoadMoreDataListener {

    void loadMoreData();
}
