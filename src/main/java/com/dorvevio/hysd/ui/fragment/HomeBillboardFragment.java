/*
 * Shows a paged ranking list of stars under a swappable header, loading pages from one of two
 * server queries: the default ranking, or a filtered one built from sex, group/solo, period type
 * and date values chosen in a filter panel. The page number, the loaded list and the
 * isFilter/isCurrent flags are shared state. Pull-to-refresh, a filter result and the "all" button
 * reset the page to 1 and pick a query, while load-more increments it; both response handlers pass
 * the new entries through fillData before handing the list to the adapter. The first default page
 * is cached and shown from cache when the view is created, and event-bus events and a back press
 * that closes the filter panel also drive refreshes.
 */
package com.dorvevio.hysd.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.sso.UMSsoHandler;
import com.dorvevio.hysd.MainActivity;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.BillboardAdapter;
import com.dorvevio.hysd.adapter.ShareCallback;
import com.dorvevio.hysd.bean.BillboardBean;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.social.ShareManager;
import com.dorvevio.hysd.ui.activity.billboard.SearchBillboardActivity;
import com.dorvevio.hysd.ui.activity.star.StarDetailActivity;
import com.dorvevio.hysd.util.ACache;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.InitViewUtils;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.FilterLayoutManager;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;
import com.dorvevio.hysd.widget.loadmorelistview.OnLoadMoreDataListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance acts as load-more, refresh, item-click, click and filter-result listener for the
 * views it wires in initView and showFilter, as share callback for the adapter, and as a key-back
 * listener.
 */
public class HomeBillboardFragment extends Fragment implements
        OnLoadMoreDataListener,
        FilterLayoutManager.OnSearchFilterListener,
        AdapterView.OnItemClickListener,
        MainActivity.OnKeyBackPressedListener,
        ShareCallback,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {
    /**
     * Cache key under which the raw JSON of the first default page is stored in getBillboardData
     * and read back in onCreateView.
     */
    private static final String BILLBOARD_DATA = "billboard_data";
    /**
     * The annotated views are bound by ViewUtils.inject in onCreateView and stay null until then,
     * so nothing may touch them before the view exists.
     */
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_filter)
    private TextView mTvFilter;
    @ViewInject(R.id.tv_share)
    private TextView mTvShare;
    @ViewInject(R.id.tv_cancle)
    private TextView mTvCancle;
    @ViewInject(R.id.tv_all)
    private TextView mTvAll;
    @ViewInject(R.id.iv_hide_filter)
    private ImageView mIvHideFilter;
    @ViewInject(R.id.layout_filter)
    private View mLayoutFilter;
    @ViewInject(R.id.lv_billboard)
    private AutoLoadMoreListView mListView;
    @ViewInject(R.id.loading)
    private View mLoadingView;
    @ViewInject(R.id.swipe_refresh)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The adapter is given the list again on every notifyDataSetChanged(mData, isCurrent) call,
     * because fillData and parseBillboardJson may replace mData with a new list object.
     */
    private BillboardAdapter mAdapter;

    /**
     * The header is removed and re-inflated by both header builders, so its search-click listener
     * must be set again each time; onItemClick subtracts one from positions to skip it.
     */
    private View mHeadView;
    private LayoutInflater mInflater;

    /**
     * Built lazily on the first showFilter; until then hideFilter does nothing.
     */
    FilterLayoutManager mFilterManager;
    /** 默认是有今日参数的  false就没有今日的参数 */
    private boolean isCurrent = true;
    /** 是否是已经筛选过的 */
    private boolean isFilter = false;
    /** 当前加载的页 */
    private int mPage = 1;
    /** 榜单数据 */
    private List<BillboardBean> mData = new ArrayList<>();
    /** 是否加载过数据 */
    private boolean isLoaded;

    /**
     * Set in onCreateView; getBillboardData writes page 1 responses to it.
     */
    private ACache mACache;

    /** 保存用户最近一次 过滤的参数 */
    private String sex;
    /**
     * Assigned only in onSearchFilter and read by getFilterBillboardData, btnShare and
     * getShareContent while isFilter is true.
     */
    private String zuhe;
    private String type;
    private String week;
    private String month;
    private String year;

    /**
     * Injection must come before initView, which uses the bound views, and initView must come
     * before the cache parse, which calls mAdapter.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View layout = inflater.inflate(R.layout.fragment_home_billborad, container, false);
        ViewUtils.inject(this, layout);
        // onCreateView can run again when the view is recreated, while unregistering happens only
        // in onDestroy, so the check avoids a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();

        //初始化缓存
        mACache = ACache.get(getActivity());
        // A null result means nothing is cached yet; the list then stays empty until the network
        // load fills it.
        if (mACache.getAsJSONObject(BILLBOARD_DATA) != null) {
            //有缓存加载缓存
            parseBillboardJson(mACache.getAsJSONObject(BILLBOARD_DATA));
        }
        return layout;
    }

    /**
     * Replaces mData with the cached page rather than appending to it, and leaves mPage unchanged.
     */
    private void parseBillboardJson(JSONObject json) {
        if (HttpStateUtil.isNormalState(json)) {
            try {
                // A response without a "data" array throws JSONException, which is printed and
                // leaves the list as it was.
                mData = JSON.parseArray(json.getJSONArray("data").toString(), BillboardBean.class);
                mAdapter.notifyDataSetChanged(mData, isCurrent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //避免重复加载
        if (!isLoaded && isVisibleToUser) {
            getBillboardData();
        }
    }

    private void initView() {
        //Listview headitem
        InitViewUtils.initSwipeRefreshLayout(mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setOnLoadMoreDataListener(this);
        // Inflated without a parent because the list owns it as a header; it is added before
        // setAdapter, which older Android versions require.
        mHeadView = mInflater.inflate(R.layout.layout_home_billborad_headview, null);
        ViewUtils.inject(this, mHeadView);
        mListView.addHeaderView(mHeadView);
        // The adapter starts with the current mData object; later replacements reach it through
        // notifyDataSetChanged.
        mAdapter = new BillboardAdapter(getActivity(), mData);
        mAdapter.setShareCallback(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        //过滤布局以及标题
        mLayoutFilter.setVisibility(View.GONE);
        mTvFilter.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
        mTvCancle.setOnClickListener(this);
        mTvAll.setOnClickListener(this);
        mIvHideFilter.setOnClickListener(this);


        //headview点击搜索
        RelativeLayout layout_search = (RelativeLayout)mHeadView.findViewById(R.id.layout_search);
        layout_search.setOnClickListener(this);

        //字体样式
        TextView mTvType = ((TextView)mHeadView.findViewById(R.id.tv_all_type));
        TextView mTvGender = ((TextView)mHeadView.findViewById(R.id.tv_all_gender));
        mTvType.setTypeface(Typeface.MONOSPACE,Typeface.ITALIC);
        mTvGender.setTypeface(Typeface.MONOSPACE,Typeface.BOLD_ITALIC|Typeface.ITALIC);
    }

    /**
     * Loads mPage of the default ranking; on success it merges, redraws, marks the fragment loaded
     * and stops both loading indicators, and on failure it rolls the page back and shows a network
     * toast.
     */
    private void getBillboardData() {
        String url = APIValue.getTopStarUrl(mPage);
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.GET,
                url, new VolleyResponseListener() {
                    @Override public void onResponse(JSONObject response) {
                        // A response that HttpStateUtil rejects leaves the refresh spinner, the
                        // footer and the loading view as they were.
                        if (HttpStateUtil.isNormalStateNoToast(response)) {
                            LogUtil.e(response.toString());
                            try {
                                List<BillboardBean> list = JSON.parseArray(response.getJSONArray("data").toString(), BillboardBean.class);
                                fillData(list);
                                mAdapter.notifyDataSetChanged(mData, isCurrent);
                                isLoaded = true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mSwipeRefreshLayout.setRefreshing(false);
                            mListView.onBottomComplete();
                            mLoadingView.setVisibility(View.GONE);

                            // Only page 1 is cached, so the cache always holds a first page, which
                            // matches parseBillboardJson replacing the list.
                            if (mPage == 1) {
                                //第一页存数据进行缓存
                                mACache.put(BILLBOARD_DATA, response);
                            }
                        }
                    }
                    @Override public void onErrorResponse(VolleyError error) {
                        mLoadingView.setVisibility(View.GONE);
                        //error load 失败页码减一
                        if (mPage != 1) {
                            mPage--;
                        }
                        // The footer and refresh spinner stay in their loading state for 3000 ms
                        // before being cleared, while the toast shows at once.
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onBottomComplete();
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }, 3000);
                        ToastUtil.show(R.string.bad_network);
                    }
                }, null);
    }


    /**
     * Loads mPage of the filtered ranking with a page size of "20", the same size checkIsAllData
     * uses; unlike the default load it neither caches nor sets isLoaded.
     */
    private void getFilterBillboardData() {
        String url = APIValue.choosestarresult(sex, zuhe, type, week, month, year, "20", mPage+"");
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.GET,
                url, new VolleyResponseListener() {
                    @Override public void onResponse(JSONObject response) {
                        LogUtil.i("response>>>" + response.toString());
                        if (HttpStateUtil.isNormalStateNoToast(response)) {
                            LogUtil.e(response.toString());
                            try {
                                List<BillboardBean> list = JSON.parseArray(response.getJSONArray("data").toString(), BillboardBean.class);
                                fillData(list);
                                mAdapter.notifyDataSetChanged(mData, isCurrent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mSwipeRefreshLayout.setRefreshing(false);
                            mListView.onBottomComplete();
                            mLoadingView.setVisibility(View.GONE);
                        }
                    }
                    @Override public void onErrorResponse(VolleyError error) {
                        mLoadingView.setVisibility(View.GONE);
                        //error load 失败页码减一
                        if (mPage != 0) {
                            mPage--;
                        }
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onBottomComplete();
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }, 3000);
                        ToastUtil.show(R.string.bad_network);
                    }
                }, null);
    }

    /**
     * Page 1 replaces the list object, and later pages append to it. For example, page 1 with 20
     * entries gives 20 items, then page 2 with 7 entries gives 27 items and ends load-more.
     */
    private void fillData(List<BillboardBean> list) {
        if (mPage == 1) {
            mData = list;
        } else {
            mData.addAll(list);
        }
        checkIsAllData(list);
    }

    private void checkIsAllData(List<BillboardBean> list) {
        // A page shorter than 20 entries, including an empty one, marks the end; has-more is
        // switched back on only by onRefresh, onSearchFilter and refreshAllBillBoard.
        if (list.size() < 20 || list.size() == 0) {
            mListView.setHasMore(false);
        }
    }

    private void btnShowSearch() {
        PageSwitchUtil.startActivity(getActivity(), SearchBillboardActivity.class);
    }

    private void btnShare() {
        ShareManager.configPlatforms(getActivity(), null);
        String shareUrl;
        // Unfiltered shares use a fixed ranking page, and filtered shares build a URL from the
        // last filter values.
        if (!isFilter) {
            shareUrl = "http://m.billboard-share.example/star/bangdan";
        } else {
            shareUrl = APIValue.getBangDanShareUrl(sex, zuhe, type, week, month, year);
        }
        LogUtil.e(shareUrl);
        // The title is worded to match the current filter state; see getShareContent.
        final String title = getShareContent();
        String shareLogo = null;
        String shareContent = "随时随地了解oppa和女神的最新动态";
        ShareManager.setCommonShareContent(title, shareLogo, shareContent, shareUrl);
        ShareManager.openShareBoardWithoutCopy(getActivity(), shareUrl);
    }

    /**
     * 显示筛选view
     */
    public void showFilter() {
        // On first use the loading view is shown and handed to the new manager together with the
        // panel; later calls reuse the same manager.
        if (mFilterManager == null) {
            mLoadingView.setVisibility(View.VISIBLE);
            mFilterManager = new FilterLayoutManager().builder(mLayoutFilter, mLoadingView, getActivity());
            mFilterManager.setOnSearchFilterListener(this);
        }
        // Switches the title bar to filter mode by showing cancel/all and hiding filter/share;
        // hideFilter reverses exactly these four views.
        mTvTitle.setText("筛选");
        mTvCancle.setVisibility(View.VISIBLE);
        mTvAll.setVisibility(View.VISIBLE);
        mTvFilter.setVisibility(View.GONE);
        mTvShare.setVisibility(View.GONE);
        mFilterManager.showFilter(mLayoutFilter);
    }

    public void hideFilter() {
        // Before the first showFilter there is no manager, so the title bar stays as it is.
        if (mFilterManager != null) {
            mTvTitle.setText("榜单");
            mTvCancle.setVisibility(View.GONE);
            mTvAll.setVisibility(View.GONE);
            mTvFilter.setVisibility(View.VISIBLE);
            mTvShare.setVisibility(View.VISIBLE);
            mFilterManager.hideFilter(mLayoutFilter);
        }
    }
    public static Fragment newInstance() {
        return new HomeBillboardFragment();
    }

    @Override
    public void onRefresh() {
        // Clearing mData also empties the list the adapter holds, so the screen is blank until the
        // reload arrives; has-more is re-enabled because the end may have been reached before.
        mPage = 1;
        mData.clear();
        mListView.setHasMore(true);
        if (!isFilter) {
            getBillboardData();
        } else {
            getFilterBillboardData();
        }
    }

    @Override
    public void loadMoreData() {
        // The page is incremented before the request so the next page is fetched; the error
        // handlers roll it back.
        mPage++;
        if (isFilter) {
            getFilterBillboardData();
        } else {
            getBillboardData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header, so position 1 maps to mData.get(0); the empty check guards the
        // window after onRefresh has cleared the list.
        if (position != 0 && !mData.isEmpty()) {
            mLoadingView.setVisibility(View.GONE);
            BillboardBean bean = mData.get(position - 1);
            Intent intent = new Intent(getActivity(), StarDetailActivity.class);
            intent.putExtra("starid", bean.starid);
            PageSwitchUtil.startActivity(getActivity(), intent);
        }
    }

    /**
     *  @param sex 1 男   2 女
     *  @param zuhe 1 组合  2 个人
     *  @param type 0 周榜  1 月榜  其他 年榜
     *  @param page 文字显示
     */
    @Override
    public void onSearchFilter(String sex, String zuhe, String type, String week, String month, String year, String page, boolean isCurrent) {
       // Entering filter mode resets to page 1 and re-enables load-more before the request; the
       // new isCurrent reaches the adapter on the next notify.
       isFilter = true;
        mPage = 1;
        mListView.setHasMore(true);
        this.isCurrent = isCurrent;
        hideFilter();
        // The arguments are passed as year, month, week to match the parameter order of
        // setFilterHeaderView.
        setFilterHeaderView(sex, zuhe, type, year, month, week, page);
        LogUtil.i("onSearchFilter  sex:"+sex+" zuhe:"+zuhe+" type:"+type+" w:"+week + " m:"+month+" y:"+year+" page:"+page);
        this.sex = sex;
        this.zuhe = zuhe;
        this.type = type;
        this.week = week;
        this.month = month;
        this.year = year;
        mLoadingView.setVisibility(View.VISIBLE);
        getFilterBillboardData();
    }

    /**
     * 刷新headview 获取筛选的头布局
     */
    private void setFilterHeaderView(String sex, String zuhe, String type, String year, String month, String week, String page) {
        // Rebuilds the header in filtered form. A sex of "1" or "2" picks a male or female label
        // and anything else a generic one, while a zuhe of "1" or "2" adds group or solo and
        // anything else adds nothing.
        String typeStr = "";
        mListView.removeHeaderView(mHeadView);
        mHeadView = mInflater.inflate(R.layout.layout_home_billborad_headview, null);
        RelativeLayout layout_search = (RelativeLayout)mHeadView.findViewById(R.id.layout_search);
        layout_search.setOnClickListener(this);
        mTvCancle.setVisibility(View.GONE);
        mTvAll.setVisibility(View.GONE);
        mTvFilter.setVisibility(View.VISIBLE);
        mTvShare.setVisibility(View.VISIBLE);
        mTvTitle.setText("榜单");
        FrameLayout mLayoutShowAllView = (FrameLayout)mHeadView.findViewById(R.id.layout_all_billboard);
        LinearLayout mLayoutIsFilterView = (LinearLayout)mHeadView.findViewById(R.id.layout_isFliter);
        mLayoutIsFilterView.setVisibility(View.VISIBLE);
        mLayoutShowAllView.setVisibility(View.GONE);

        TextView mTvType = ((TextView)mHeadView.findViewById(R.id.tv_type));
        TextView mTvGender = ((TextView)mHeadView.findViewById(R.id.tv_gender));
        TextView mTvTime = ((TextView)mHeadView.findViewById(R.id.tv_time));
        mTvType.setTypeface(Typeface.MONOSPACE,Typeface.ITALIC);
        mTvGender.setTypeface(Typeface.MONOSPACE,Typeface.BOLD_ITALIC|Typeface.ITALIC);

        String genderStr;
        if (sex.equals("1")) {
            genderStr = "男明星";
        } else if (sex.equals("2")){
            genderStr = "女明星";
        } else {
            genderStr = "明星";
        }
        if (zuhe.equals("1")) {
            typeStr = "组合";
        } else if (zuhe.equals("2")){
            typeStr = "个人";
        }
        mTvGender.setText(genderStr + typeStr);
        mTvTime.setVisibility(View.VISIBLE);
        if (type.equals("0")) {
            mTvType.setText(R.string.billboard_week);
            // For a weekly ranking, keeps the text after the first 周 and rewrites 月 to ".", drops
            // 日 and turns 至 into "-". For example, "第12周3月16日至3月22日" gives "3.16-3.22"; without
            // any 周, indexOf gives -1, so the whole label is used.
            String replaceContent = page.substring(page.indexOf("周") + 1 ,page.length());
            replaceContent = replaceContent.replace("月", ".");
            replaceContent = replaceContent.replace("日", "");
            replaceContent = replaceContent.replace("至", "-");
            mTvTime.setText(week + getString(R.string.week) + " / " + replaceContent);
        } else if (type.equals("1")){
            mTvType.setText(R.string.billboard_month);
            mTvTime.setText(year + " / " + month + getString(R.string.month));
        } else {
            mTvType.setText(R.string.billboar_year);
            mTvTime.setText(year + getString(R.string.year));
        }
        // The header is re-added last, after all its text is set.
        mListView.addHeaderView(mHeadView);
    }

    private String getShareContent() {
        // Builds the share title as a fixed prefix, then either the overall label or sex, zuhe and
        // period parts, then a fixed suffix. For example, sex "2", zuhe "1" and type "1" give
        // 韩国爱豆女明星组合月榜人气公布,赶紧为TA投票!, and any type other than "0" or "1" counts as yearly.
        String content = "韩国爱豆";
        if (!isFilter) {
            content += "总榜";
        } else {
            if (sex.equals("1")) {
                content += "男明星";
            } else if (sex.equals("2")) {
                content += "女明星";
            }
            if (zuhe.equals("1")) {
                content += "组合";
            } else if (zuhe.equals("2")) {
                content += "个人";
            }
            if (type.equals("0")) {
                content += "周榜";
            } else if (type.equals("1")) {
                content += "月榜";
            } else {
                content += "年榜";
            }
        }
        content += "人气公布,赶紧为TA投票!";
        return content;
    }

    /**
     * 刷新list为全部数据
     */
    private void setBillboardHeaderView() {
        // Rebuilds a fresh header showing the overall-ranking block and hiding the filtered block,
        // mirroring setFilterHeaderView.
        mListView.removeHeaderView(mHeadView);
        mHeadView = mInflater.inflate(R.layout.layout_home_billborad_headview, null);
        RelativeLayout layout_search = (RelativeLayout)mHeadView.findViewById(R.id.layout_search);
        layout_search.setOnClickListener(this);
        mListView.addHeaderView(mHeadView);
        FrameLayout mLayoutShowAllView = (FrameLayout)mHeadView.findViewById(R.id.layout_all_billboard);
        LinearLayout mLayoutIsFilterView = (LinearLayout)mHeadView.findViewById(R.id.layout_isFliter);
        mLayoutIsFilterView.setVisibility(View.GONE);
        mLayoutShowAllView.setVisibility(View.VISIBLE);

        TextView mTvType = ((TextView)mHeadView.findViewById(R.id.tv_all_type));
        TextView mTvGender = ((TextView)mHeadView.findViewById(R.id.tv_all_gender));
        mTvType.setTypeface(Typeface.MONOSPACE,Typeface.ITALIC);
        mTvGender.setTypeface(Typeface.MONOSPACE,Typeface.BOLD_ITALIC|Typeface.ITALIC);

    }


    /**
     * 当前布局是否显示
     */
    @Override
    public boolean onBackPressed() {
        // The back key is consumed (true) only while the filter panel is open; otherwise the
        // caller handles it.
        if (mLayoutFilter.getVisibility() == View.VISIBLE) {
            hideFilter();
            mLoadingView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * 分享榜单
     * adpater
     */
    @Override
    public void onShareBillboard() {
        btnShare();
    }

    /**
     * Fragement activity回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 根据requestCode获取对应的SsoHandler
        UMSsoHandler ssoHandler = ShareManager.mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * btn Listener
     */

    @OnClick(R.id.layout_search)
    @Override public void onClick(View v) {
        // One handler serves the title buttons wired in initView and the header search area, which
        // gets its listener both from the annotation and from each header rebuild.
        switch (v.getId()) {
            case R.id.layout_search:
                btnShowSearch();
                break;
            case R.id.iv_hide_filter:
            case R.id.tv_cancle:
                hideFilter();
                break;
            case R.id.tv_filter:
                showFilter();
                break;
            case R.id.tv_share:
                btnShare();
                break;
            case R.id.tv_all:
                refreshAllBillBoard();
                break;
        }
    }

    private void refreshAllBillBoard() {
        // Returns to the default ranking by clearing filter mode, restoring isCurrent to true and
        // restarting at page 1; mData is not cleared here because the page-1 response replaces it
        // in fillData.
        hideFilter();
        isCurrent = true;
        isFilter = false;
        mPage = 1;
        mListView.setHasMore(true);
        mLoadingView.setVisibility(View.VISIBLE);
        if (mLayoutFilter.getVisibility() == View.VISIBLE) {
            hideFilter();
        }
        // The header is rebuilt before the request so the overall layout shows while loading.
        setBillboardHeaderView();
        getBillboardData();
    }

    /**
     * Runs on the main thread for posted EventObjects; codes 2, 3 and 5 trigger a full refresh of
     * the active query, and all other codes are ignored.
     */
    public void onEventMainThread(EventObject object) {
        switch (object.what) {
            case 2:
            case 3:
            case 5:
                onRefresh();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
