/*
 * Displays the coin bill history one page at a time, using the id of the last loaded bill as the
 * cursor. A lastBillId of "0" requests the first page and makes addBills replace the list; any
 * other value appends. Pull-to-refresh resets the cursor, reaching the end sets it from the last
 * bill, and the empty-state retry reloads with whatever cursor is current. Every response, success
 * or error, ends both loading indicators and switches OverlapLayout to success, fail or error to
 * match the outcome.
 */
package com.dorvevio.hysd.ui.activity.fund;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.BillAdapter;
import com.dorvevio.hysd.bean.CoinBillBean;
import com.dorvevio.hysd.common.ApiUrls;
import com.dorvevio.hysd.util.HttpUtils;
import com.dorvevio.hysd.util.InitViewUtils;
import com.dorvevio.hysd.util.JsonChecker;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.StringUtils;
import com.dorvevio.hysd.view.OverlapLayout;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.TitleBarLayout;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;
import com.dorvevio.hysd.widget.loadmorelistview.OnLoadMoreDataListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 币账单列表界面.
 */
public class FundCoinBillActivity extends SwipeBackActionBarActivity implements SwipeRefreshLayout
    .OnRefreshListener, OverlapLayout.OnEmptyRefreshListener, OnLoadMoreDataListener {

    /**
     * ListView适配器.
     */
    BillAdapter adapter;
    
    /**
     * 标题栏.
     */
    @ViewInject(R.id.title_bar)
    private TitleBarLayout titleBar;

    /**
     * 下拉更多自动加载的ListView.
     */
    @ViewInject(R.id.lv_bill)
    AutoLoadMoreListView listView;

    /**
     * 下拉刷新容器.
     */
    @ViewInject(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    /**
     * 层叠布局，PlaceholderView.
     */
    @ViewInject(R.id.overlap_container)
    OverlapLayout overlapLayout;

    /**
     * 账单列表.
     */
    List<CoinBillBean> bills = new ArrayList<CoinBillBean>();

    /**
     * 最后一个账单ID.
     */
    private String lastBillId = "0";

    /**
     * @param savedInstanceState 传递数据的Bundle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_bill);
        ViewUtils.inject(this);

        setupRefresh();

        initViews();
    }

    /**
     * 初始化刷新相关设置的方法.
     */
    private void setupRefresh() {
        InitViewUtils.initSwipeRefreshLayout(swipeRefresh);
    }

    /**
     * 初始化View的方法.
     */
    private void initViews() {
        titleBar.setOnLeftClickListener(new CoinBillLeftClickListener(this));

        swipeRefresh.setOnRefreshListener(this);
        adapter = new BillAdapter(this, bills);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreDataListener(this);
        overlapLayout.setOnEmptyRefreshListener(this);
        // Set to success before the first request; each response then sets the state again.
        overlapLayout.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);

        // The first request goes out with lastBillId "0", so it fetches the first page.
        loadBills();
    }

    /**
     * 请求币账单数据.
     */
    private void loadBills() {
        // The URL is built from lastBillId at call time, so callers must set the cursor before
        // calling this.
        HttpUtils.request(Request.Method.GET, ApiUrls.getCoinBillUrl(lastBillId), new Response
                .Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("coin bills>>>" + response);
                if (JsonChecker.isSuccess(response)) {
                    overlapLayout.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
                    JSONArray jsonBills = response.optJSONArray("data");
                    Type type = new TypeToken<List<CoinBillBean>>(){}.getType();
                    List<CoinBillBean> list = new Gson().fromJson(jsonBills.toString(), type);
                    addBills(list);
                } else {
                    // A response that JsonChecker rejects marks the layout as failed and leaves
                    // the bills already shown unchanged.
                    overlapLayout.setCurrState(OverlapLayout.NetState.NETWORK_FAIL);
                }

                // Both indicators are stopped whatever the outcome, so neither spinner is left
                // running.
                swipeRefresh.setRefreshing(false);
                listView.onLoadMoreComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                overlapLayout.setCurrState(OverlapLayout.NetState.NETWORK_ERROR);
                swipeRefresh.setRefreshing(false);
                listView.onLoadMoreComplete();
            }
        }, null);
    }

    /**
     * 将数据添加到账单列表.
     * 如果是获取第一页数据，就去除以前的数据.
     * 如果是获取下一页的数据，就加入到账单里面
     *
     * @param bills 接口返回的新一页数据
     */
    private void addBills(List<CoinBillBean> bills) {
        // Example: after a refresh the cursor is "0", so a page of 10 bills replaces the old list;
        // after scrolling, the cursor holds the last id and the next page is appended.
        if (StringUtils.isSame("0", lastBillId)) {
            // this.bills now refers to the new list, and loadMoreData reads the next cursor from
            // it.
            this.bills = bills;
        } else {
            this.bills.addAll(bills);
        }
        adapter.setData(this.bills);
        updateLoadMoreState(bills);
    }

    /**
     * 添加完列表项目后，设置更多加载的状态.
     *
     * @param bills Json返回的账单列表.
     */
    private void updateLoadMoreState(List<CoinBillBean> bills) {
        // A page shorter than 10 bills ends paging: 7 bills sets hasMore to false, while exactly
        // 10 keeps it true and the next request decides.
        if (bills.size() < 10) {
            listView.setHasMore(false);
            listView.onLoadMoreComplete();
        }
    }

    /**
     * 下拉刷新.
     */
    @Override
    public void onRefresh() {
        lastBillId = "0";
        // Re-enables paging that an earlier short page may have turned off.
        listView.setHasMore(true);
        loadBills();
    }

    /**
     * 下拉加载更多...
     * 提取上一页的账单列表的最后一个bill的ID，作为下一页的lastBillId.
     */
    @Override
    public void loadMoreData() {
        // The cursor is the id of the last bill held, which after a replace or an append is the
        // last bill of the newest page.
        lastBillId = bills.get(bills.size() - 1).id;
        loadBills();
    }

    /**
     * 网络异常处理事件.
     */
    @Override
    public void onEmptyRefresh() {
        // Retries with the current cursor, which may point to a later page rather than the first.
        loadBills();
    }

}
