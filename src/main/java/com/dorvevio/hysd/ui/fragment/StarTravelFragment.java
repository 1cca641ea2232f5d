/*
 * Shows one star's travel entries as a list that grows in both directions: a first request returns
 * a "before" array and a "future" array, then pull-down prepends older pages and reaching the
 * bottom appends later ones. The star id comes from the arguments that newInstance sets and is
 * read when the page first becomes visible, which also starts the first load. Each paging request
 * is keyed by the id of the first or last entry in mTravelData, so that list's order acts as the
 * paging cursor. The FAB opens CorrectTravelActivity, and an EventBus event with what 6 clears the
 * list and repeats the first load.
 */
package com.dorvevio.hysd.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.StarTravelAdapter;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.bean.StarTravelBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.ui.activity.CorrectTravelActivity;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.InitViewUtils;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.UserInfoUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.dorvevio.hysd.widget.floatactionbutton.FloatActionButton;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;
import com.dorvevio.hysd.widget.loadmorelistview.OnLoadMoreDataListener;
import com.dorvevio.hysd.widget.viewpagerheadscroll.delegate.AbsListViewDelegate;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarTravelFragment extends BaseViewPagerFragment
        implements SwipeRefreshLayout.OnRefreshListener,OnLoadMoreDataListener{

    /**
     * Request code passed to startActivityForResult when the add-entry screen is opened from the
     * FAB.
     */
    private static final int REQUEST_CODE = 10033;

    /**
     * Paging directions kept in mCurrType: TYPE_BEFORE asks for entries older than the first list
     * item, TYPE_FUTURE asks for entries after the last one.
     */
    private final int TYPE_BEFORE = 0;
    private final int TYPE_FUTURE = 1;

    /**
     * Key shared by the fragment arguments, the adapter and the extra sent to
     * CorrectTravelActivity.
     */
    public static final String FLAG_STAR_ID = "starId";
    public static final String FLAG_TRAVEL = "star_travel";

    @ViewInject(R.id.fab)
    private FloatActionButton mFab;
    @ViewInject(R.id.lv_travel)
    private AutoLoadMoreListView mListView;
    @ViewInject(R.id.swipe_travel)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.iv_empty)
    private View mEmptyView;

    private StarTravelAdapter mAdapter;
    private AbsListViewDelegate mAbsListViewDelegate;
    private List<StarTravelBean> mTravelData ;
    private int mCurrType = TYPE_BEFORE;
    /**
     * True while a starTravelSearch request is in flight, so a second refresh or bottom hit is
     * dropped instead of sending a duplicate request.
     */
    private boolean mIsLoadingMore;
    /**
     * Stays true only while the last older page came back with 10 entries; onRefresh reads it to
     * decide whether another older page is worth asking for.
     */
    private boolean mHasMoreBeforeData;
    private int mSelectionPos;
    private String mStarId;

    /**
     * These defaults hold until setUserVisibleHint first sees the page; mHasMoreBeforeData starts
     * true so the first pull-down after a load may ask for older entries.
     */
    public StarTravelFragment(){
        mAbsListViewDelegate = new AbsListViewDelegate();
        mTravelData = new ArrayList<>();
        mHasMoreBeforeData = true;
        mSelectionPos = 0;
        mStarId = "1";
    }

    public static StarTravelFragment newInstance(int index,String starId){
        StarTravelFragment subFragment = new StarTravelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_FRAGMENT_INDEX, index);
        bundle.putString(FLAG_STAR_ID, starId);
        subFragment.setArguments(bundle);
        return subFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_star_travel, container, false);
        // Injection must run before initView and initEvent, because the @ViewInject fields are
        // null until it does.
        ViewUtils.inject(this,layout);
        // Guarded because the view can be created again for the same instance, and greenrobot
        // EventBus throws if an already registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initEvent();
        return layout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mIsLoaded is set only when starFirstTravel gets a reply, so each time the page becomes
        // visible before that, another first load is sent.
        if (!mIsLoaded && isVisibleToUser) {
            mStarId = getArguments().getString(FLAG_STAR_ID);
            starFirstTravel();
        }
    }

    //-------------------------------初始化相关-------------------------------

    //初始化View
    private void initView() {
        // Runs only while nothing has loaded yet, so a view rebuilt after a successful load skips
        // it.
        if (!mIsLoaded) {
            InitViewUtils.initSwipeRefreshLayout(mSwipeRefreshLayout);
        }
        //关联ListView
        mFab.attachToListView(mListView);

    }

    //初始化事件
    private void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setOnLoadMoreDataListener(this);

        // The adapter shares the mTravelData list object, and later loads pass that same list to
        // notifyDataSetChanged.
        mAdapter = new StarTravelAdapter(getActivity(),mTravelData,getArguments().getString(FLAG_STAR_ID));
        mListView.setAdapter(mAdapter);

    }

    //新增行程
    @OnClick(R.id.fab)
    public void addTravel(View view) {
        // Stops here when checkAndLogin returns false, so the add screen is never opened from this
        // path.
        if (!UserInfoUtil.checkAndLogin(getActivity())) {
            return;
        }
        Intent intent = new Intent(getActivity(), CorrectTravelActivity.class);
        intent.putExtra(FLAG_STAR_ID,mStarId);
        startActivityForResult(intent, REQUEST_CODE);
        // Must follow startActivityForResult, because overridePendingTransition applies to the
        // activity switch that was just started.
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    // 行程新增后(CorrectTravelActivity 发出 6)重新加载
    public void onEventMainThread(EventObject obj) {
        if (obj.what == 6) {
            // Clearing first keeps dataCheck from appending the fresh result onto the old entries.
            mTravelData.clear();
            mEmptyView.setVisibility(View.GONE);
            starFirstTravel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    //-------------------------------接口相关-------------------------------
    //下拉刷新
    @Override
    public void onRefresh() {

        // With an empty list there is no first id to page back from, so a pull-down repeats the
        // two-sided first load.
        if(mTravelData.size()==0){
            starFirstTravel();
        }else {
            mCurrType = TYPE_BEFORE;
            // Once an older page has come back short, pull-down sends nothing, stops the spinner
            // and shows a toast saying there are no more past entries.
            if(mHasMoreBeforeData){
                starTravelSearch();
            }else{
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtil.show("没有更多的历史行程了");
            }
        }
    }

    //加载更多
    @Override
    public void loadMoreData() {
        // A bottom hit always pages forward from the last entry.
        mCurrType = TYPE_FUTURE;
        starTravelSearch();
    }

    //行程列表滚动监听
    @Override
    public boolean isViewBeingDragged(MotionEvent ev) {
        // Hands the touch event and mListView to AbsListViewDelegate, which reports whether the
        // list is being dragged.
        return mAbsListViewDelegate.isViewBeingDragged(ev, mListView);
    }

    /**
     * Merges a first-load reply into the list. Example: 10 older and 4 later entries give a
     * 14-item list, mHasMoreBeforeData true, selection at position 10 (the first later entry) and
     * no further bottom loading, because 4 is not 10.
     */
    private void dataCheck(List<StarTravelBean> before,List<StarTravelBean> future){
        if(before.size()==0&&future.size()==0){
            mEmptyView.setVisibility(View.VISIBLE);
        }else{
            mEmptyView.setVisibility(View.GONE);
        }

        //是否有更多的历史行程
        mHasMoreBeforeData = before.size() == 10;
        mTravelData.addAll(before);
        mTravelData.addAll(future);
        mAdapter.notifyDataSetChanged(mTravelData);

        // Selecting index before.size() scrolls the list so that the first later entry sits at the
        // top, with the older entries above it.
        if(before!=null&&before.size()>0){
            mSelectionPos = before.size();
            mListView.setSelection(mSelectionPos);
        }
        //判断是否可以加载更多
        if(future.size()!=10){
            mListView.setHasMore(false);
        }
    }

    private void starFirstTravel(){

        String urlStr = APIValue.starNearTravel(mStarId);
        LogUtil.i("urlStr >>>"+urlStr);
        VolleyUtil.jsonObjectRequest(urlStr, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Set on any reply, even a non-normal state or a parse failure, so the visibility
                // hook stops retrying once the server has answered.
                mIsLoaded = true;
                mSwipeRefreshLayout.setRefreshing(false);
                try {
                    if (HttpStateUtil.isNormalState(response)) {

                        JSONArray beforeArr = response.getJSONObject("data").getJSONArray("before");
                        JSONArray futureArr = response.getJSONObject("data").getJSONArray("future");

                        List<StarTravelBean> before = JSON.parseArray(beforeArr.toString(), StarTravelBean.class);
                        List<StarTravelBean> future = JSON.parseArray(futureArr.toString(), StarTravelBean.class);

                        dataCheck(before, future);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called on both reply and error so the list's bottom-loading state is reset
                // whichever way the request ends.
                mListView.onBottomComplete();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeRefreshLayout.setRefreshing(false);
                mListView.onBottomComplete();
                LogUtil.i("starFirstTravel error>>>"+error.toString());
            }
        });
    }

    // 获取行程信息
    private void starTravelSearch() {
        if (mIsLoadingMore) {
            return;
        }
        mIsLoadingMore = true;
        // The direction is copied to a final local here because mCurrType can change before the
        // reply arrives.
        final int type = mCurrType;

        String lastId = "";
        String currType = "before";
        if (mCurrType == TYPE_BEFORE) {
            currType = "before";
            // Paging back needs the id of the oldest entry, which is at index 0; with an empty
            // list the guard flag is cleared and nothing is sent.
            if(mTravelData.size()>0){
                lastId = mTravelData.get(0).id;
            }else{
                mIsLoadingMore = false;
                return;
            }
        } else if (mCurrType == TYPE_FUTURE) {
            currType = "future";
            if(mTravelData.size()>0){
                // Paging forward uses the id of the last entry, which is the latest one loaded so
                // far.
                lastId = mTravelData.get(mTravelData.size()-1).id;
            }else{
                mIsLoadingMore = false;
                return;
            }
        }
        String urlStr = APIValue.starTravelbyId(mStarId,currType, lastId);
        LogUtil.i("CURRENT TYPE "+currType +" lastId >>>"+lastId);
        LogUtil.i(" urlStr >>>"+urlStr);

        VolleyUtil.jsonObjectRequest(urlStr, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared first on both reply and error, so a failed or rejected request never
                // leaves later paging blocked.
                mIsLoadingMore = false;
                mSwipeRefreshLayout.setRefreshing(false);
                try {
                    if (HttpStateUtil.isNormalState(response)) {

                        JSONArray dataArr = response.getJSONArray("data");
                        List<StarTravelBean> data =  JSON.parseArray(dataArr.toString(),StarTravelBean.class);

                        // Branches on mCurrType as it was when the request was sent, not as a
                        // dropped refresh or bottom hit has set it since.
                        switch (type){
                            case TYPE_BEFORE:
                                // An empty or null page ends older paging without touching the
                                // list.
                                if(data==null||data.size()==0){
                                    mHasMoreBeforeData = false;
                                    break;
                                }
                                if(data.size()<10){
                                    mHasMoreBeforeData = false;
                                }
                                // Older entries go in at index 0. Example: a 7-entry page shifts
                                // every existing item down by 7 and sets mHasMoreBeforeData false,
                                // since 7 is below 10.
                                mTravelData.addAll(0,data);
                                mAdapter.notifyDataSetChanged(mTravelData);
                                break;

                            case TYPE_FUTURE:
                                if(data==null||data.size()==0){
                                    mListView.setHasMore(false);
                                    break;
                                }
                                if(data.size()<10){
                                    mListView.setHasMore(false);
                                }
                                // Later entries are appended, and a short page such as 3 of 10
                                // also switches off further bottom loading.
                                mTravelData.addAll(data);
                                mAdapter.notifyDataSetChanged(mTravelData);
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mListView.onBottomComplete();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mIsLoadingMore = false;
                mListView.onBottomComplete();
                mSwipeRefreshLayout.setRefreshing(false);
                LogUtil.i("starTravelSearch error>>>"+error.toString());
            }
        });
    }
}
