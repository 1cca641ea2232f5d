/*
 * Lists the stars of one fund page by page, with pull-to-refresh and automatic load-more, and
 * opens FundOptionActivity for a tapped star. The page field is shared: loadMoreData increments
 * it, and onRefresh sets it back to 1. showStars, which StarsCallback can reach through the static
 * onStarsLoaded, reads page to decide whether to clear the list before adding. A response of fewer
 * than 10 items turns load-more off, and the fund title from the intent is passed on to the option
 * screen.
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
import com.dorvevio.hysd.adapter.FundStarAdapter;
import com.dorvevio.hysd.bean.FundStarBean;
import com.dorvevio.hysd.net.FundApi;
import com.dorvevio.hysd.util.FastClickUtil;
import com.dorvevio.hysd.util.InitViewUtils;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.view.OverlapLayout;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.TitleBarLayout;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;
import com.dorvevio.hysd.widget.loadmorelistview.OnLoadMoreDataListener;

import java.util.ArrayList;
import java.util.List;

public class FundShowAllItemActivity extends SwipeBackActionBarActivity implements
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, OverlapLayout.OnEmptyRefreshListener,
        OnLoadMoreDataListener {
    public static final String fundIdKey = "fund_id";

    /**
     * Set to each new instance in onCreate and not cleared in this class.
     */
    public static FundShowAllItemActivity instance;

    @ViewInject(R.id.title_bar)
    private TitleBarLayout titleBar;
    @ViewInject(value = R.id.overlap_container)
    OverlapLayout overlapContainer;
    @ViewInject(R.id.lv_order)
    AutoLoadMoreListView orderList;
    @ViewInject(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    private FundStarAdapter adapter;

    private String fundId = "";
    private int page = 1;

    /**
     * The adapter is given this same list, and showStars clears and fills it in place.
     */
    List<FundStarBean> stars = new ArrayList<FundStarBean>();

    String fundTitle = "";

    // Gives the package's callbacks access to the private showStars.
    static void onStarsLoaded(FundShowAllItemActivity activity, List<FundStarBean> list) {
        activity.showStars(list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_fund_show_all_items);
        ViewUtils.inject(this);

        readIntent();
        bindListeners();
    }

    /**
     * Also styles the swipe layout through InitViewUtils before the listeners are bound.
     */
    private void readIntent() {
        fundTitle = getIntent().getStringExtra(FundOrderCheckActivity.fundTitleKey);
        InitViewUtils.initSwipeRefreshLayout(swipeRefresh);
        if (getIntent() != null) {
            fundId = getIntent().getStringExtra(fundIdKey);
        }
    }

    /**
     * Puts the container into its network-success state and starts the first page load once every
     * listener is attached.
     */
    private void bindListeners() {
        titleBar.setOnLeftClickListener(new ShowAllLeftClickListener(this));
        swipeRefresh.setOnRefreshListener(this);
        overlapContainer.setOnEmptyRefreshListener(this);
        overlapContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
        orderList.setOnLoadMoreDataListener(this);
        orderList.setOnItemClickListener(this);
        loadStars(page);
    }

    /**
     * page is advanced before the request, and showStars reads that new value when the reply
     * arrives.
     */
    @Override
    public void loadMoreData() {
        page++;
        loadStars(page);
    }


    @Override
    public void onRefresh() {
        // A refresh resets to page 1, which makes showStars clear the old items, and turns
        // load-more back on, since the last page turned it off.
        page = 1;
        orderList.setHasMore(true);
        loadStars(page);
    }

    private void loadStars(int page) {
        FundApi.getStars(fundId, page, new StarsCallback(this));
    }

    private void showStars(List<FundStarBean> stars) {
        if (1 == page) {
            this.stars.clear();
        }

        // The first response creates the adapter even when it is empty. Later empty responses skip
        // setData, except on page 1, whose old items must go.
        if (adapter == null) {
            this.stars.addAll(stars);
            adapter = new FundStarAdapter(this, this.stars);
            orderList.setAdapter(adapter);
        } else {
            if (stars.size() > 0 || 1 == page) {
                this.stars.addAll(stars);
                adapter.setData(this.stars);
            }
        }
        checkHasMore(stars);
    }

    /**
     * Example: 10 items leave load-more on for the next page; 9 or fewer switch it off and reset
     * its footer.
     */
    private void checkHasMore(List<FundStarBean> articles) {
        if (articles.size() < 10) {
            orderList.setHasMore(false);
            orderList.loadMoreComplete();
        }
    }

    /**
     * Ignores rapid repeat taps, then passes the tapped star's id and name, plus the fund title,
     * to FundOptionActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (FastClickUtil.isFastClick()) {
            return;
        }

        Intent intent = new Intent(this, FundOptionActivity.class);
        intent.putExtra(FundOptionActivity.OPTION_ID_KEY, adapter.getItem(position).id);
        intent.putExtra(FundOptionActivity.TITLE_KEY, adapter.getItem(position).starName);
        intent.putExtra(FundOrderCheckActivity.fundTitleKey, fundTitle);
        PageSwitchUtil.startActivity(this, intent);
    }


    /**
     * Retries the current page rather than page 1.
     */
    @Override
    public void onEmptyRefresh() {
        loadStars(page);
    }
}
