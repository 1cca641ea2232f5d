/*
 * Shows one star's questions as a paged list inside a view pager, and loads the first page the
 * first time the page becomes visible. getNewestStarQuestion builds a URL from mStarId and the
 * mLastId cursor. fillNewestData appends each page to mData and moves the cursor forward unless
 * the page was short. Pull-to-refresh clears the list and resets the cursor, reaching the bottom
 * requests the next page, and EventBus events either trigger a refresh or put a newly published
 * question at the top. The fragment registers with EventBus when its view is built and unregisters
 * in onDestroy.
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

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.QuestionAdapter;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.bean.QuestionBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.ui.activity.PublishQuestionActivity;
import com.dorvevio.hysd.ui.activity.QuestionDetailActivity;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.InitViewUtils;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.QuestionParseUtil;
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

import org.json.JSONObject;

/**
 * 明星资料页的留言板
 */
public class QuestionFragment extends BaseViewPagerFragment implements SwipeRefreshLayout.OnRefreshListener,
        OnLoadMoreDataListener {
    // 如果没有数据的占位图片
    @ViewInject(R.id.empty_placeholder)
    private View mEmptyHolder;
    @ViewInject(R.id.swipe_chat)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    // 用于判断问答List是否正在被拖动
    private AbsListViewDelegate mAbsListViewDelegate = new AbsListViewDelegate();
    // 能够加载更多数据的 ListView
    @ViewInject(R.id.lv_chat)
    private AutoLoadMoreListView mListView;
    // 问答ListView的Adapter
    private QuestionAdapter         mAdapter;
    // 保存问答列表的数据
    private List<QuestionBean> mData     = new ArrayList<>();
    // 获取数据时候的lastId
    private String             mLastId   = "0";
    // 该页对应的明星Id
    private String             mStarId;
    public static final int REQUEST_CODE = 13221;
    public static final String  FLAG_QUESTION = "question";
    // 悬浮按钮
    @ViewInject(R.id.fab)
    private FloatActionButton mFab;

    /**
     * The keys are BUNDLE_FRAGMENT_INDEX and "starId". setUserVisibleHint reads
     * "starId" back, so both spellings must stay the same.
     */
    public static QuestionFragment newInstance(int index,String id) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_FRAGMENT_INDEX, index);
        bundle.putString("starId", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_star_chat, container,
                false);
        ViewUtils.inject(this, mRootView);
        // onCreateView can run again on the same instance when the pager rebuilds the view, while
        // onDestroy unregisters only once, and registering an already registered subscriber makes
        // EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(inflater);
        initEvent();
        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mIsLoaded becomes true only after a normal-state response, so a failed first load is
        // tried again the next time the page becomes visible; the star id is read from the
        // arguments set in newInstance.
        if (!mIsLoaded && isVisibleToUser) {
            mStarId = getArguments().getString("starId");
            getNewestStarQuestion();
        }
    }

    /**
     * 初始化View
     */
    private void initView(LayoutInflater inflater) {
        if (!mIsLoaded)
            InitViewUtils.initSwipeRefreshLayout(mSwipeRefreshLayout);
        // Links the floating button to the list's scrolling.
        mFab.attachToListView(mListView);
        mAdapter = new QuestionAdapter(getActivity(), mData);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 初始化Event
     */
    private void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setOnLoadMoreDataListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos,
                                    long arg3) {
                // pos is used directly as an index into mData, so positions and data indices must
                // stay aligned; the empty check avoids indexing into an empty list.
                if (!mData.isEmpty()) {
                    final QuestionBean questionBean = mData.get(pos);
                    LogUtil.e(questionBean.toString());
                    Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
                    intent.putExtra(QuestionDetailActivity.QUESTION_ID, questionBean.id);
                    intent.putExtra(QuestionDetailActivity.COMMENT_ID, questionBean.comment_id);
                    PageSwitchUtil.startActivity(getActivity(), intent);
                }
            }
        });
    }

    /**
     * 获取明星的最新问答
     */
    private void getNewestStarQuestion() {
        // A cursor of "0" asks for the newest page. Otherwise it holds the id of the last item
        // already loaded, so each call continues after it.
        String url = APIValue.getStarQuestionUrl(mStarId, mLastId);
        // On success or failure both the bottom loader and the refresh spinner are stopped, so
        // neither indicator stays on. A response with an abnormal state leaves mData and the
        // cursor unchanged and shows no toast.
        VolleyUtil.jsonObjectRequest(Request.Method.GET,
                url, new VolleyResponseListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        LogUtil.e(object.toString());
                        if (HttpStateUtil.isNormalStateNoToast(object)) {
                            fillNewestData(QuestionParseUtil.parseQuestionList(object));
                            mIsLoaded = true;
                            mAdapter.notifyDataSetChanged(mData);
                        }
                        mListView.onBottomComplete();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mListView.onBottomComplete();
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastUtil.show(R.string.bad_network);
                        LogUtil.e(error.getMessage());
                    }
                });

    }

    /**
     * 更新列表数据
     */
    private void fillNewestData(List<QuestionBean> list) {
        // Appends because onRefresh has already cleared mData; the placeholder is shown only when
        // the whole list, not just this page, is empty.
        mData.addAll(list);
        if (mData.size() == 0) {
            mEmptyHolder.setVisibility(View.VISIBLE);
        } else {
            mEmptyHolder.setVisibility(View.GONE);
        }
        // checkIsAllData runs first on every call, because it has the side effect of ending
        // paging. For example, 10 items whose last id is "57" set mLastId to "57", while 7 items
        // stop load-more and keep the old cursor.
        if (!checkIsAllData(list) && list.size() != 0) {
            mLastId = list.get(list.size() - 1).id;
        }
    }

    /**
     * 检查获取到的数据是否满一个Size, 如果没有,认为后面得不到数据了
     */
    private boolean checkIsAllData(List<QuestionBean> list) {
        boolean isAllData = false;
        LogUtil.e("list>>>size >>>" + list.size());
        // 10 is treated as the page size; any smaller page means the server has no more items.
        if (list.size() < 10) {
            mListView.setHasMore(false);
            mListView.onBottomComplete();
            isAllData = true;
        }
        return isAllData;
    }

    @Override
    public boolean isViewBeingDragged(MotionEvent event) {
        return mAbsListViewDelegate.isViewBeingDragged(event, mListView);
    }

    @Override
    public void onRefresh() {
        // mData is cleared before the request so that fillNewestData's append rebuilds the list
        // from the newest page.
        mData.clear();
        mLastId = "0";
        // Turns paging back on after an earlier short page turned it off.
        mListView.setHasMore(true);
        getNewestStarQuestion();
    }

    @Override
    public void loadMoreData() {
        // Continues from the current mLastId cursor.
        getNewestStarQuestion();
    }

    /**
     * 点击发布问答到该明星
     */
    @OnClick(R.id.btn_publish)
    public void publishGossip(View view) {
        if (UserInfoUtil.checkAndLogin(getActivity())) {
            Intent intent = new Intent(getActivity(),
                    PublishQuestionActivity.class);
            // The extra key here is "starid", spelled differently from the "starId" argument key.
            intent.putExtra("starid", mStarId);
            PageSwitchUtil.startActivity(getActivity(), intent);
        }
    }

    /**
     * 收到刷新事件时刷新列表
     */
    public void onEventMainThread(EventObject obj) {
        // Only events with what == 9 refresh the list; calling onRefresh directly does not show
        // the spinner, so it is turned on first.
        if (obj.what == 9) {
            mSwipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * 发布问答之后更新UI的回调
     */
    public void onEventMainThread(QuestionBean questionBean) {
        LogUtil.e(questionBean.toString());
        // Put at index 0 so the new question appears first; mLastId is not changed, so paging
        // still continues from the last server item.
        mData.add(0, questionBean);
        mAdapter.notifyDataSetChanged(mData);
        if (mEmptyHolder.isShown()) {
            mEmptyHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
