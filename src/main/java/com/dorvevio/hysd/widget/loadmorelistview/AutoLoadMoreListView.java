/*
 * Adds paged loading to a list view through a footer row built in code and added once at
 * construction. Two things can trigger a load: the private scroll listener, when the footer comes
 * into view, and a click on the footer. Both go through startLoadMore, which sets loadingMore and
 * calls the listener once. The caller must end each load with onBottomComplete, loadMoreComplete,
 * onLoadMoreComplete or showNoMore. Until then loadingMore stays true and every trigger is
 * ignored. updateFooter redraws the footer from the loadingMore and hasMore flags after every
 * state change.
 */
package com.dorvevio.hysd.widget.loadmorelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvevio.hysd.R;

/**
 * A ListView with a footer that loads the next page: when the user scrolls to the end, or taps
 * the footer, while more rows may come and no load is running, it calls the
 * {@link OnLoadMoreDataListener}. The footer shows the state: loading, more to come, or no more.
 */
public class AutoLoadMoreListView extends ListView {

    private final LinearLayout footerLayout;

    private final ProgressBar footerProgress;

    private final TextView footerText;

    private OnLoadMoreDataListener onLoadMoreDataListener;

    private OnScrollListener outerScrollListener;

    /**
     * Starts true, so the first time the list reaches its end it can load before anything has
     * called setHasMore.
     */
    private boolean hasMore = true;

    /**
     * Set only in startLoadMore and cleared only in onBottomComplete, so at most one loadMoreData
     * call is outstanding at a time.
     */
    private boolean loadingMore;

    /**
     * True from the moment scrolling leaves the idle state until it returns to idle. onScroll
     * loads only while this is set, so the onScroll calls that layout changes produce, such as new
     * rows arriving, do not start a load by themselves.
     */
    private boolean userScrolling;

    private String defaultText;

    private String noMoreText;

    public AutoLoadMoreListView(Context context) {
        this(context, null);
    }

    public AutoLoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public AutoLoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultText = context.getString(R.string.view_footer_more);
        noMoreText = context.getString(R.string.view_footer_no_more);

        footerLayout = new LinearLayout(context);
        footerLayout.setGravity(Gravity.CENTER);
        // Converts 12 dp to pixels and truncates. For example, a density of 2.0 gives 24 px, and
        // 1.5 gives 18 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footerLayout.setPadding(padding, padding, padding, padding);
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerText = new TextView(context);
        footerText.setPadding(padding, 0, 0, 0);
        footerLayout.addView(footerProgress);
        footerLayout.addView(footerText);
        footerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer counts in getCount and getFooterViewsCount, which the end checks below and
        // the guard in startLoadMore rely on. Passing false makes the row unselectable, while the
        // layout's own click listener still fires.
        addFooterView(footerLayout, null, false);
        updateFooter();

        // Registers on super because this class overrides setOnScrollListener to only store the
        // caller's listener. The end-of-list detection here therefore always stays installed, and
        // it forwards every callback afterwards.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                userScrolling = scrollState != SCROLL_STATE_IDLE;
                // getCount includes the footer, so the check passes when the footer is the last
                // visible position. For example, with 20 rows plus the footer, getCount is 21 and
                // the last visible position must be 20.
                if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
                    startLoadMore();
                }
                if (outerScrollListener != null) {
                    outerScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The sum reaches totalItemCount once the last item, the footer, is on screen. For
                // example, 15 + 6 >= 21 with 20 rows plus the footer.
                if (userScrolling && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    startLoadMore();
                }
                if (outerScrollListener != null) {
                    outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /** The list keeps its own end-of-list detection; this listener is told every scroll too. */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Does not call super, so the internal listener installed in the constructor is never
        // replaced.
        outerScrollListener = l;
    }

    public void setOnLoadMoreDataListener(OnLoadMoreDataListener listener) {
        onLoadMoreDataListener = listener;
    }

    private void startLoadMore() {
        // The last clause refuses to load when the list holds no rows besides headers and footers.
        // For example, with no headers and only the footer, getCount 1 <= 0 + 1, so the method
        // returns.
        if (!hasMore || loadingMore || onLoadMoreDataListener == null
                || getCount() <= getHeaderViewsCount() + getFooterViewsCount()) {
            return;
        }
        // The flag is set before the listener runs, so any trigger that fires during loadMoreData,
        // for example a synchronous scroll callback, hits the guard above. The footer switches to
        // its loading text at the same time.
        loadingMore = true;
        updateFooter();
        onLoadMoreDataListener.loadMoreData();
    }

    /** Whether more rows may come; false shows the no-more text in the footer. */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        updateFooter();
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** Ends the running load; the list may load again at its end. */
    public void onBottomComplete() {
        loadingMore = false;
        updateFooter();
    }

    /**
     * Another name for onBottomComplete, with the same effect.
     */
    public void loadMoreComplete() {
        onBottomComplete();
    }

    /**
     * Another name for onBottomComplete, with the same effect.
     */
    public void onLoadMoreComplete() {
        onBottomComplete();
    }

    /** Ends the running load and shows that no more rows come. */
    public void showNoMore() {
        // hasMore is cleared first so that the single updateFooter inside onBottomComplete already
        // shows the no-more text.
        hasMore = false;
        onBottomComplete();
    }

    /**
     * The new text appears at once only when the footer is idle and hasMore is true. Otherwise it
     * is used later, when that state is reached.
     */
    public void setFooterDefaultText(String text) {
        defaultText = text;
        updateFooter();
    }

    /**
     * The new text appears at once only when idle and hasMore is false.
     */
    public void setFooterNoMoreText(String text) {
        noMoreText = text;
        updateFooter();
    }

    public View getFooterLayout() {
        return footerLayout;
    }

    /**
     * loadingMore takes precedence over hasMore: while a load runs, the footer shows the spinner
     * and the loading string whatever hasMore says.
     */
    private void updateFooter() {
        footerProgress.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
        if (loadingMore) {
            footerText.setText(R.string.view_footer_loading);
        } else {
            footerText.setText(hasMore ? defaultText : noMoreText);
        }
    }
}
