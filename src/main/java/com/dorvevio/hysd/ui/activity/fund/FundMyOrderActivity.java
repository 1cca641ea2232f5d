/*
 * Lists the user's orders with pull-to-refresh and load-more paging. lastOrderId is the paging
 * cursor: "0" fetches the first page and replaces the list, while any other value fetches the page
 * after that order and appends to it. On both success and failure, the callback first stops
 * whichever refresh or load-more indicator is active, then sets the container state. A page with
 * fewer than ten orders turns load-more off until the next pull-to-refresh turns it back on.
 */
package com.dorvevio.hysd.ui.activity.fund;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.MyOrderAdapter;
import com.dorvevio.hysd.bean.MyOrderBean;
import com.dorvevio.hysd.net.OrderApi;
import com.dorvevio.hysd.net.ResultCallback;
import com.dorvevio.hysd.util.FastClickUtil;
import com.dorvevio.hysd.util.InitViewUtils;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.StringUtils;
import com.dorvevio.hysd.view.OverlapLayout;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.TitleBarLayout;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;
import com.dorvevio.hysd.widget.loadmorelistview.OnLoadMoreDataListener;

import java.util.ArrayList;
import java.util.List;

public class FundMyOrderActivity extends SwipeBackActionBarActivity implements
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
        OverlapLayout.OnEmptyRefreshListener, OnLoadMoreDataListener {

    @ViewInject(R.id.title_bar)
    private TitleBarLayout titleBar;
    @ViewInject(R.id.lv_order)
    AutoLoadMoreListView orderListView;
    @ViewInject(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @ViewInject(R.id.overlap_container)
    OverlapLayout overlapContainer;

    List<MyOrderBean> orderList = new ArrayList<MyOrderBean>();
    MyOrderAdapter orderAdapter;
    /**
     * Paging cursor: "0" means the first page; otherwise it holds the id of the last order shown.
     */
    String lastOrderId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        ViewUtils.inject(this);
        initViews();
        initListeners();
    }

    private void initViews() {
        InitViewUtils.initSwipeRefreshLayout(swipeRefresh);
    }

    private void initListeners() {
        titleBar.setOnLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        swipeRefresh.setOnRefreshListener(this);
        overlapContainer.setOnEmptyRefreshListener(this);
        // The container starts in the success state, so the list area shows while the first
        // request runs.
        overlapContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
        orderListView.setOnItemClickListener(this);
        orderListView.setOnLoadMoreDataListener(this);
        // The adapter starts with the empty list; showOrders later gives it the current list
        // through setData.
        orderAdapter = new MyOrderAdapter(this, orderList);
        orderListView.setAdapter(orderAdapter);
        loadOrders();
    }

    /**
     * Shared by the first load, pull-to-refresh, load-more and the error retry. Which page is
     * fetched depends only on lastOrderId at the time of the call.
     */
    private void loadOrders() {
        OrderApi.getMyOrders(lastOrderId, new ResultCallback() {

            @Override
            public void onSuccess(Object data) {
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                if (orderListView.isLoadingMore()) {
                    orderListView.loadMoreComplete();
                }
                overlapContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
                showOrders((List<MyOrderBean>) data);
            }

            @Override
            public void onFailure(String message) {
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }

                if (orderListView.isLoadingMore()) {
                    orderListView.loadMoreComplete();
                }
                overlapContainer.setCurrState(OverlapLayout.NetState.NETWORK_ERROR);
            }
        });
    }

    /**
     * A first page makes orderList the returned list itself, and later pages append to that list.
     * For example, 10 orders followed by 4 more gives 14 rows and turns paging off.
     */
    private void showOrders(List<MyOrderBean> orders) {
        if (StringUtils.isSame("0", lastOrderId)) {
            orderList = orders;
        } else {
            orderList.addAll(orders);
        }
        orderAdapter.setData(orderList);
        checkHasMore(orders);
    }


    /**
     * Ten acts as the page size: a full page of 10 keeps load-more on, and 9 or fewer ends it. In
     * this class the flag is cleared only here and is set again in onRefresh.
     */
    private void checkHasMore(List<MyOrderBean> data) {
        if (data.size() < 10) {
            orderListView.setHasMore(false);
            orderListView.showNoMore();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting the cursor makes showOrders replace the list instead of appending, and hasMore
        // is restored before the request goes out.
        lastOrderId = "0";
        orderListView.setHasMore(true);
        loadOrders();
    }

    @Override
    public void loadMoreData() {
        // The id of the last order in the list becomes the cursor for the next page.
        lastOrderId = orderList.get(orderList.size() - 1).id;
        loadOrders();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!FastClickUtil.isFastClick()) {
            Intent intent = new Intent(this, FundOrderDetailActivity.class);
            // The order id comes from the adapter's item at the tapped position.
            intent.putExtra("order_id", orderAdapter.getItem(position).id);
            PageSwitchUtil.startActivity(this, intent);
        }
    }

    @Override
    public void onEmptyRefresh() {
        // Retries with the current cursor, so a failed first page or a failed later page is
        // requested again.
        loadOrders();
    }
}
