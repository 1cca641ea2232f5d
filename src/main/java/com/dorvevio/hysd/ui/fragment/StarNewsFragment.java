/*
 * Shows a paged news list for one star inside a view pager and loads it lazily the first time the
 * page becomes visible. getStarNews requests page mPage for mStarId and appends the rows to mData,
 * a list shared with the adapter. Pull-to-refresh returns to the first page and empties that list,
 * while reaching the bottom advances the page. A page with fewer than 10 rows turns off further
 * loading, and a failed request steps the page number back. Tapping a row opens its detail screen
 * with the row's id.
 */
package com.dorvevio.hysd.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.App;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.NewsBriefAdapter;
import com.dorvevio.hysd.bean.NewsBriefBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.ui.activity.star.NewsDetailActivity;
import com.dorvevio.hysd.util.FastClickUtil;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.InitViewUtils;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;
import com.dorvevio.hysd.widget.loadmorelistview.OnLoadMoreDataListener;
import com.dorvevio.hysd.widget.viewpagerheadscroll.delegate.AbsListViewDelegate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 明星新闻
 */
public class StarNewsFragment extends BaseViewPagerFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, OnLoadMoreDataListener {

    @ViewInject(R.id.swipe_news) private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.lv_news) private AutoLoadMoreListView mListView;

    private AbsListViewDelegate mAbsListViewDelegate = new AbsListViewDelegate();
    private NewsBriefAdapter mAdapter;
    /**
     * Page numbers count from 1.
     */
    private static final int FIRST_PAGE = 1;
    private int mPage = FIRST_PAGE;
    /**
     * Used until setUserVisibleHint copies the "starId" argument over it.
     */
    private String mStarId = "1";
    private List<NewsBriefBean> mData = new ArrayList<>();
    boolean mIsHot = false;

    /**
     * The index and star id travel in the arguments bundle, which the framework keeps across
     * recreation; the id is read only when the page first becomes visible.
     */
    public static StarNewsFragment newInstance(int index, String starId) {
        StarNewsFragment fragment = new StarNewsFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_FRAGMENT_INDEX, index);
        args.putString("starId", starId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout =  inflater.inflate(R.layout.fragment_star_news, container, false);
        ViewUtils.inject(this, layout);
        initView();
        initEvent();
        return layout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mIsLoaded comes from the base class and is set by the first response; until then every
        // time the page becomes visible another request goes out.
        if (!mIsLoaded && isVisibleToUser) {
            mStarId = getArguments().getString("starId");
            getStarNews();
        }
    }

    private void initView() {
        // The refresh layout is styled only before the first load.
        if (!mIsLoaded) {
            InitViewUtils.initSwipeRefreshLayout(mSwipeRefreshLayout);
        }
    }

    private void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The adapter gets mData itself, so appending to mData and notifying is enough to show new
        // rows.
        mAdapter = new NewsBriefAdapter(App.getInstance().getApplicationContext(), mData);
        mListView.setAdapter(mAdapter);
        mListView.setOnLoadMoreDataListener(this);
        mListView.setOnItemClickListener(this);
    }

    private void getStarNews() {
        String url = APIValue.getStarNewsUrl(""+this.mStarId, mPage);
        VolleyUtil.jsonObjectRequest(url, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Set on any response, even one with an abnormal state, which ends the lazy
                // loading.
                mIsLoaded = true;
                try {
                    if (HttpStateUtil.isNormalState(response)) {
                        List<NewsBriefBean> data = JSON.parseArray(response.getJSONArray("data").toString(), NewsBriefBean.class);
                        fillData(data);
                        mAdapter.notifyDataSetChanged(mData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both loading indicators stop after every response, whether or not rows were
                // added.
                mSwipeRefreshLayout.setRefreshing(false);
                mListView.onBottomComplete();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // loadMoreData advanced mPage before the request, so a failure steps it back,
                // never below 1: failing on page 3 leaves 2, and the next scroll asks for 3 again.
                if (mPage > FIRST_PAGE) {
                    mPage--;
                }
                ToastUtil.show(R.string.bad_network);
                mSwipeRefreshLayout.setRefreshing(false);
                // The bottom loader is released only after 3 s, which delays the next automatic
                // load.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onBottomComplete();
                    }
                }, 3000);
            }
        });
    }

    private void fillData(List<NewsBriefBean> data) {
        mData.addAll(data);
        checkIsAllData(data);
    }

    /**
     * 请求的数据没有10条则标记为全部完成
     */
    private void checkIsAllData(List<NewsBriefBean> dataLoad) {
        // Ten rows count as a full page: 7 rows end the paging, while exactly 10 keeps loading on
        // until a shorter page arrives.
        if (dataLoad.size() < 10) {
            mListView.setHasMore(false);
            mListView.onBottomComplete();
        }
    }

    @Override
    public boolean isViewBeingDragged(MotionEvent event) {
        // Whether the list is being dragged is decided by the delegate against mListView.
        return mAbsListViewDelegate.isViewBeingDragged(event, mListView);
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1, empties the shared list before the response arrives, and
        // turns load-more back on.
        mPage = FIRST_PAGE;
        mData.clear();
        mListView.setHasMore(true);
        getStarNews();
    }

    @Override
    public void loadMoreData() {
        // 如果正在刷新数据，此时滚动到底部，强制设置为数据加载完成
        if (mSwipeRefreshLayout.isRefreshing()) {
            mListView.onBottomComplete();
        } else {
            // The page advances before the request, and the error handler undoes the advance.
            mPage++;
            getStarNews();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Quick repeated taps are ignored; position indexes mData directly, and the row's id is
        // sent under "newid".
        if (!FastClickUtil.isFastClick() && mData.size() > 0) {
            Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
            intent.putExtra("newid", mData.get(position).id);
            PageSwitchUtil.startActivity(getActivity(), intent);
        }
    }
}
