/*
 * Shows a home news feed: an auto-scrolling banner header above a paged news list. On creation it
 * first draws any reply saved in ACache, then requests the first page. That page's raw reply
 * always overwrites the cache, and when its state is normal it replaces the contents of mNewsList
 * and mBannerList. Pull-to-refresh clears the list and asks for the first page again. Reaching the
 * bottom fetches the next page, keyed by mLastId, the id of the last news item held. mNewsList is
 * the list the adapter is built on, and updateBannerView rebuilds the header after each first-page
 * parse; auto-scroll follows onPause and onResume.
 */
package com.dorvevio.hysd.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.LoopImageAdapter;
import com.dorvevio.hysd.adapter.NewsBriefAdapter;
import com.dorvevio.hysd.bean.BannerBean;
import com.dorvevio.hysd.bean.NewsBriefBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.ui.activity.star.NewsDetailActivity;
import com.dorvevio.hysd.util.ACache;
import com.dorvevio.hysd.util.FastClickUtil;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.InitViewUtils;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.dorvevio.hysd.widget.autoscrollviewpager.AutoScrollViewPager;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;
import com.dorvevio.hysd.widget.loadmorelistview.OnLoadMoreDataListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页的推荐
 */

public class InformationFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        OnLoadMoreDataListener {
    @ViewInject(R.id.swipe_refresh)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.listview)
    private AutoLoadMoreListView mListView;
    private AutoScrollViewPager mAutoViewPager;// 轮播
    private TextView mTvLoopTitle, mTvNum;
    // 首页新闻头部的缓存
    private ACache mACache;
    /**
     * Key under which the whole first-page JSON reply is saved after each request and read back in
     * onCreateView.
     */
    private final String HOME_NEWS_CACHE = "home_news_cache";

    private NewsBriefAdapter mAdapter;
    private LoopImageAdapter mLoopAdapter;
    /**
     * Id of the last item in mNewsList, updated after each parse that leaves the list non-empty;
     * it stays null until then and is passed to both the first-page and load-more URLs.
     */
    private String mLastId;// 用于请求最新数据
    private List<BannerBean> mBannerList = new ArrayList<BannerBean>();
    /**
     * The same list object is handed to NewsBriefAdapter and passed again on each
     * notifyDataSetChanged call; ListView positions run one higher than its indices because of the
     * banner header.
     */
    private List<NewsBriefBean> mNewsList = new ArrayList<NewsBriefBean>();


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recommend, container, false);
        // Injection fills the @ViewInject fields, so it must run before initView and initEvent use
        // mSwipeRefreshLayout and mListView.
        ViewUtils.inject(this, rootView);
        // 初始化View
        initView(inflater);
        // 初始化点击事件
        initEvent();
        // 获取缓存
        mACache = ACache.get(getActivity());
        // The cached copy is drawn at once so the feed is not blank while the network request
        // runs; it has the same data.banner and data.newslist layout as a live reply.
        JSONObject jsonCache = mACache.getAsJSONObject(HOME_NEWS_CACHE);
        if (null != jsonCache) {// 如果不为null，说明有数据
            LogUtil.i("null != jsonCache ");
            // A normal-state live reply in getFirstHomeNews clears mNewsList before adding its
            // page, so these cached items are replaced rather than duplicated once it arrives.
            parseHomeNewJson(jsonCache);
        }
        // 重新请求数据
        getFirstHomeNews();
        return rootView;
    }

    /**
     * 初始化View
     */
    private void initView(LayoutInflater inflater) {
        InitViewUtils.initSwipeRefreshLayout(mSwipeRefreshLayout);
        // The header is inflated without a parent because addHeaderView attaches it, and it is
        // added before setAdapter, the order older ListView versions require for headers.
        View headerView = inflater.inflate(R.layout.layout_header_loop_gallery, null, false);
        mAutoViewPager = (AutoScrollViewPager) headerView.findViewById(R.id.auto_viewpager);
        mTvLoopTitle = (TextView) headerView.findViewById(R.id.tv_title);
        mTvNum = (TextView) headerView.findViewById(R.id.tv_num);
        mListView.addHeaderView(headerView);
        mAdapter = new NewsBriefAdapter(getActivity(), mNewsList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 初始化点击事件
     */
    private void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setOnLoadMoreDataListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position - 1 below maps the list position back to the mNewsList index
                // because of the header, whose own position 0 opens nothing. isFastClick debounces
                // repeated taps.
                if (!FastClickUtil.isFastClick() && mNewsList.size() != 0 && position > 0) {
                    Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                    intent.putExtra("newid", mNewsList.get(position - 1).id);
                    PageSwitchUtil.startActivity(getActivity(), intent);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Clearing the list and turning load-more back on undoes an earlier short page's
        // end-of-data state; mLastId is not reset, so the request URL is built from the last id
        // seen.
        mNewsList.clear();
        mListView.setHasMore(true);
        getFirstHomeNews();
    }

    @Override
    public void loadMoreData() {
        // While a pull-to-refresh is running, a load-more would append to a list the refresh is
        // about to replace, so only the footer is dismissed.
        if (mSwipeRefreshLayout.isRefreshing()) {
            mListView.onBottomComplete();
        } else {
            loadMoreNew();
        }
    }

    // 解析Json
    private void parseHomeNewJson(JSONObject response) {
        // Only a normal-state reply is parsed; if newslist is missing, the banner list has already
        // been replaced but neither the list nor the header is redrawn.
        if (HttpStateUtil.isNormalState(response)) {
            try {
                JSONObject data = response.getJSONObject("data");
                // 解析出banner
                JSONArray bannerArr = data.getJSONArray("banner");
                mBannerList = JSON.parseArray(bannerArr.toString(), BannerBean.class);
                // 解析出listview的数据（首页新闻）
                JSONArray newsArr = data.getJSONArray("newslist");
                List<NewsBriefBean> newList = JSON.parseArray(newsArr.toString(),
                        NewsBriefBean.class);
                mNewsList.addAll(newList);
                if (!mNewsList.isEmpty()) {
                    // Keeps the paging cursor on the last item, so the next loadMoreNew continues
                    // after it.
                    mLastId = mNewsList.get(mNewsList.size() - 1).id;
                }
                updateBannerView();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void getFirstHomeNews() {
        String urlStr = APIValue.homeNewsFirst(mLastId);
        VolleyUtil.jsonObjectRequest(urlStr, new VolleyResponseListener() {

            @Override
            public void onResponse(JSONObject response) {
                // The raw reply is cached before its state is checked, so the next creation draws
                // whatever this request returned.
                mACache.put(HOME_NEWS_CACHE, response);
                if (HttpStateUtil.isNormalState(response)) {
                    try {
                        // Clearing only inside a normal-state reply means a failed or abnormal
                        // reply leaves the current items in place.
                        mNewsList.clear();
                        JSONObject data = response.getJSONObject("data");
                        // 解析出banner
                        JSONArray bannerArr = data.getJSONArray("banner");
                        mBannerList = JSON.parseArray(bannerArr.toString(),
                                BannerBean.class);
                        // 解析出listview的数据（首页新闻）
                        JSONArray newsArr = data.getJSONArray("newslist");
                        List<NewsBriefBean> newList = JSON.parseArray(newsArr.toString(),
                                NewsBriefBean.class);
                        // 判断是否是10条数据，不是则隐藏加载更多布局
                        if (newList.size() != 10) {
                            // Exactly 10 items counts as a full page: 7 items turns load-more off,
                            // while 10 leaves it on so the next bottom reach calls loadMoreNew.
                            mListView.setHasMore(false);
                        }
                        if (newList.size() > 0) {
                            // 设置最新的mLastId
                            mNewsList.addAll(newList);
                            mLastId = mNewsList.get(mNewsList.size() - 1).id;
                        }
                        updateBannerView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mListView.onBottomComplete();// 隐藏加载更多layout
                // The spinner is hidden 300 ms later through a Runnable posted on the layout's own
                // message queue, so it runs on the UI thread.
                mSwipeRefreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 300);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list and banners keep their contents; only the refresh and
                // load-more indicators are reset.
                mSwipeRefreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mListView.onBottomComplete();
                    }
                }, 300);
                LogUtil.i("主页新闻 onErrorResponse:" + error.toString());
                ToastUtil.show(R.string.bad_network);

            }
        });
    }

    // 加载更多
    private void loadMoreNew() {
        String urlStr = APIValue.homeNewsLoadMore(mLastId);
        LogUtil.i("loadMoreNew >>>>>>>>>urlStr>>" + urlStr);
        VolleyUtil.jsonObjectRequest(urlStr, new VolleyResponseListener() {

            @Override
            public void onResponse(JSONObject response) {
                if (HttpStateUtil.isNormalState(response)) {
                    try {
                        // Load-more replies carry a bare array under data, unlike the first page's
                        // object that holds banner and newslist.
                        JSONArray newsArr = response.getJSONArray("data");
                        List<NewsBriefBean> newList = JSON.parseArray(newsArr.toString(),
                                NewsBriefBean.class);
                        // Fewer than 10 items ends paging: with 4 returned, setHasMore(false)
                        // stops further bottom loads, while exactly 10 keeps paging on.
                        if (newList.size() < 10) {
                            mListView.setHasMore(false);//判断是否全部为10
                        }
                        mNewsList.addAll(newList);
                        // After a failed refresh the list is empty, and so may be the page.
                        if (!mNewsList.isEmpty()) {
                            mLastId = mNewsList.get(mNewsList.size() - 1).id;
                        }
                        // This path does not call updateBannerView, so the banner header is left
                        // as it was and only the list is redrawn.
                        mAdapter.notifyDataSetChanged(mNewsList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mListView.onBottomComplete();// 隐藏加载更多layout
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mListView.onBottomComplete();
                LogUtil.i("loadMoreNew >>>>>>>>>error>>" + error.toString());
                ToastUtil.show(R.string.bad_network);
            }
        });
    }

    /**
     * 初始化需要每次变换的数据。banner,listview数据
     */
    private void updateBannerView() {
        // Called after each successful first-page parse. It always redraws the list; with no
        // banners the header keeps its previous pager, adapter and labels.
        mAdapter.notifyDataSetChanged(mNewsList);
        if (mBannerList.size() != 0) {
            mTvNum.setVisibility(View.VISIBLE);
            mTvLoopTitle.setVisibility(View.VISIBLE);
            mTvNum.setText("1/" + mBannerList.size());
            mTvLoopTitle.setText(mBannerList.get(0).title);
            // A new adapter is created on each call, so the pager shows the current mBannerList
            // rather than an earlier one.
            mLoopAdapter = new LoopImageAdapter(getActivity(), mBannerList, true);
            mAutoViewPager.setAdapter(mLoopAdapter);
            // The pager advances every 4000 ms, and setCycle(true) makes it wrap around.
            mAutoViewPager.setInterval(4000);
            mAutoViewPager.setCycle(true);
            mAutoViewPager.startAutoScroll();
            // The listener keeps the list this pager shows, which a later reply may replace.
            final List<BannerBean> banners = mBannerList;
            mAutoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // In this cycling pager the position can exceed the banner count, so it is
                    // reduced modulo the size: with 3 banners, position 16 gives index 1 and the
                    // label "2/3".
                    mTvNum.setText((position % banners.size()) + 1 + "/"
                            + banners.size());
                    mTvLoopTitle.setText(banners.get(position % banners.size()).title);
                }

                @Override
                public void onPageScrolled(int position,
                        float positionOffset,
                        int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // While the banner is being dragged, the SwipeRefreshLayout is disabled so the
                    // touch cannot start a refresh; it is enabled again once the pager is idle.
                    switch (state) {
                        case ViewPager.SCROLL_STATE_IDLE:// 什么都没做。
                            mSwipeRefreshLayout.setEnabled(true);
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING:// 手指开始拖动
                            mSwipeRefreshLayout.setEnabled(false);
                            break;
                        case ViewPager.SCROLL_STATE_SETTLING:// 动画加载中
                            break;
                    }
                }
            });
            // The start index is a multiple of the banner count, so position % size is 0 and the
            // first banner shows, matching the "1/n" label set above. With 3 banners it starts at
            // item 15. The listener is set first, so this page change reads the new banners.
            mAutoViewPager.setCurrentItem(mBannerList.size() * 5);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll is stopped while the fragment is paused, and onResume starts it again.
        mAutoViewPager.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAutoViewPager.startAutoScroll();
    }

}
