/*
 * Lists a fundraiser's schedule entries page by page, with pull-to-refresh and automatic
 * load-more. The page field tracks the last requested page: loadMoreData advances it, onRefresh
 * resets it to firstPage, and both then call loadSchedules. ScheduleCallback merges each result
 * through appendSchedules and hands the list to the adapter. A response of fewer than 10 items
 * turns load-more off, and a failed load-more steps page back so that the same page is requested
 * again.
 */
package com.dorvevio.hysd.ui.activity.fund;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.ScheduleAdapter;
import com.dorvevio.hysd.bean.ScheduleBean;
import com.dorvevio.hysd.net.ScheduleApi;
import com.dorvevio.hysd.net.ScheduleResultCallback;
import com.dorvevio.hysd.util.InitViewUtils;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.TitleBarLayout;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;
import com.dorvevio.hysd.widget.loadmorelistview.OnLoadMoreDataListener;

import java.util.ArrayList;
import java.util.List;

public class FundScheduleActivity extends SwipeBackActionBarActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreDataListener {
    public static final String fundraiserIdKey = "fundraiser_id";
    private static final int firstPage = 1;
    @ViewInject(R.id.title_bar)
    private TitleBarLayout titleBar;
    @ViewInject(R.id.lv_schedule)
    AutoLoadMoreListView scheduleList;
    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;

    private ScheduleAdapter adapter;

    private String fundraiserId;

    private List<ScheduleBean> schedules = new ArrayList<ScheduleBean>();

    private int page = firstPage;
    /**
     * Becomes true on the first load-more and stays true until the next refresh; onError reads it
     * to decide whether to step page back.
     */
    private boolean loadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        ViewUtils.inject(this);

        fundraiserId = getIntent().getStringExtra(fundraiserIdKey);
        setupList();
        setupTitleBar();
        loadSchedules();
    }

    public void setupList() {
        InitViewUtils.initSwipeRefreshLayout(swipeLayout);

        scheduleList.setOnLoadMoreDataListener(this);
        swipeLayout.setOnRefreshListener(this);

        adapter = new ScheduleAdapter(this, schedules);
        scheduleList.setAdapter(adapter);
    }

    public void setupTitleBar () {
        titleBar.setOnLeftClickListener(new ScheduleLeftClickListener(this));
    }

    /**
     * A load-more that arrives during a pull refresh is dropped and its footer reset, so page is
     * not advanced while page 1 is being reloaded.
     */
    @Override
    public void loadMoreData() {
        if (swipeLayout.isRefreshing()) {
            scheduleList.loadMoreComplete();
        } else {
            page++;
            loadingMore = true;
            loadSchedules();
        }
    }

    /**
     * Resets paging and turns load-more back on, since an earlier short page may have turned it
     * off, before reloading page 1.
     */
    @Override
    public void onRefresh() {
        page = firstPage;
        loadingMore = false;
        scheduleList.setHasMore(true);
        scheduleList.loadMoreComplete();
        loadSchedules();
    }

    private void loadSchedules() {
        ScheduleApi.getSchedules(fundraiserId, page, new ScheduleCallback());
    }

    /**
     * Page 1 replaces the list with the response and later pages add to it; null or empty data
     * leaves the list untouched.
     */
    private void appendSchedules(List<ScheduleBean> data) {
        if (data == null || data.isEmpty()) {
            return;
        }

        if (firstPage == page) {
            schedules = data;
        } else {
            schedules.addAll(data);
        }
    }

    class ScheduleCallback implements ScheduleResultCallback {

        @Override
        public void onSuccess(List<ScheduleBean> schedules) {
            if (schedules.size() > 0) {
                appendSchedules(schedules);
                adapter.setData(FundScheduleActivity.this.schedules);
            }
            if (schedules.size() < 10) {
                scheduleList.setHasMore(false);
            }
            swipeLayout.setRefreshing(false);
            scheduleList.loadMoreComplete();
        }

        @Override
        public void onError() {
            if (loadingMore) {
                if (page > firstPage) {
                    page--;
                }
            }

            ToastUtil.show(R.string.bad_network);
            swipeLayout.setRefreshing(false);
            scheduleList.loadMoreComplete();
        }
    }
}
