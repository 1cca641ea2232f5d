/*
 * Lists the stars that a given user follows, reading the user id from the USERID intent extra.
 * getFocusData sends a cookie-bearing GET to APIValue.otherSubscribe and parses the "data" array
 * with fastjson into mFocusList. The first successful response creates the adapter, and later
 * responses replace the list and notify the adapter. Pull-to-refresh and OverlapLayout's
 * empty-refresh both call getFocusData again. Tapping a row opens StarDetailActivity with that
 * row's starid.
 */
package com.dorvevio.hysd.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.FocusStarAdapter;
import com.dorvevio.hysd.bean.UserFocusStarBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.ui.activity.star.StarDetailActivity;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.InitViewUtils;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.OverlapLayout;
import com.dorvevio.hysd.view.TitleBar;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他关注的明星
 */
public class FocusStarActivity extends SwipeBackActionBarActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
        OverlapLayout.OnEmptyRefreshListener {
    /**
     * Stays null until the first successful response creates it.
     */
    FocusStarAdapter mAdapter;
    /**
     * Each parsed response replaces this list, and onItemClick indexes into it, so it must match
     * the rows the adapter shows.
     */
    private List<UserFocusStarBean> mFocusList = new ArrayList<UserFocusStarBean>();
    @ViewInject(R.id.swipe_refresh)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.overlap_container)
    private OverlapLayout mVGContainer;
    @ViewInject(R.id.lv_focus)
    private ListView mListView;
    /** ListView是否第一次加载数据 */
    private boolean mHasLoadOnce;

    /**
     * The intent extra key that callers use to pass the user whose follows are listed.
     */
    public static final String USERID = "user_id";
    String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus_star);
        ViewUtils.inject(this);
        mUserId = getIntent().getStringExtra(USERID);
        initView();
        initEvent();
    }

    private void initView() {
        InitViewUtils.initSwipeRefreshLayout(mSwipeRefreshLayout);
        getFocusData(mUserId);
    }
    private void initEvent() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageSwitchUtil.finish(FocusStarActivity.this);
            }
        });
        mVGContainer.setOnEmptyRefreshListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    /**
     * 拉取一页数据
     */
    private void getFocusData(String userId) {
        // Existing rows are cleared before each request. Before the first successful load there is
        // no adapter, so nothing is cleared.
        if (mAdapter != null) {
            mAdapter.clearData();
        }

        String urlStr = APIValue.otherSubscribe(userId);
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.GET, urlStr, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Any response body marks the container as loaded and stops the spinner. The
                // server status inside the body is checked next by isNormalStateNoToast, which
                // shows no toast.
                mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
                mSwipeRefreshLayout.setRefreshing(false);
                LogUtil.i("他关注的明星response:" + response.toString());
                if (HttpStateUtil.isNormalStateNoToast(response)) {
                    JSONArray dataArr = null;
                    try {
                        dataArr = response.getJSONArray("data");
                        // If "data" is missing, getJSONArray throws JSONException. It is caught
                        // and printed, and mFocusList and the adapter keep their previous
                        // contents.
                        mFocusList = JSON.parseArray(dataArr.toString(), UserFocusStarBean.class);
                        // 第一次加载
                        if (!mHasLoadOnce) {
                            // The first successful parse builds the adapter around the new list
                            // and sets mHasLoadOnce, so later responses reuse this adapter.
                            mAdapter = new FocusStarAdapter(FocusStarActivity.this, mFocusList);
                            mListView.setAdapter(mAdapter);
                            mHasLoadOnce = true;
                        }
                        if (mAdapter != null) {
                            // The adapter is handed the freshly parsed list, because mFocusList
                            // now refers to a different object than the one the adapter was built
                            // with.
                            mAdapter.notifyDataSetChanged(mFocusList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the container switches to its error state and the spinner
                // stops. Retrying is left to pull-to-refresh or onEmptyRefresh.
                mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_ERROR);
                mSwipeRefreshLayout.setRefreshing(false);
                LogUtil.i("error:" + error.toString());
            }
        }, null);
    }

    @Override
    public void onRefresh() {
        getFocusData(mUserId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header views are added to this ListView, so position maps straight onto mFocusList.
        // For example, position 0 opens the first parsed star.
        UserFocusStarBean starBean = mFocusList.get(position);
        Intent intent = new Intent(this, StarDetailActivity.class);
        intent.putExtra("starid", starBean.starid);
        PageSwitchUtil.startActivity(this, intent);
    }

    @Override
    public void onEmptyRefresh() {
        getFocusData(mUserId);
    }
}
