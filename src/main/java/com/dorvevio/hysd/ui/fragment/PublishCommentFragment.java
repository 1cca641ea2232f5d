/*
 * Shows the user's own comments, with lazy loading, pull-to-refresh, paging and an empty or error
 * overlay. The first request starts from setUserVisibleHint when the page becomes visible, and
 * isLoaded stops it from repeating once a normal reply has arrived. Every request goes through
 * getComment, whose URL is keyed by mCommentId: "0" asks for the newest page, while loadMoreData
 * sets it to the id of the last loaded comment. fillData then replaces mData for a "0" request or
 * appends to it otherwise, shows the empty layout when a first page is empty, and stops paging
 * when a page is shorter than APIValue.DATA_LIMIT.
 */
package com.dorvevio.hysd.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.MyCommentAdapter;
import com.dorvevio.hysd.bean.MyCommentBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.InitViewUtils;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.StringUtils;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.OverlapLayout;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;
import com.dorvevio.hysd.widget.loadmorelistview.OnLoadMoreDataListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我发布的评论
 * 
 */
public class PublishCommentFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, OnLoadMoreDataListener, OverlapLayout.OnEmptyRefreshListener {

    @ViewInject(R.id.overlap_container)
    private OverlapLayout mVGContainer;// 覆盖加载动画的layout
    @ViewInject(R.id.swipe_comment)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.lv_comment)
    private AutoLoadMoreListView mListView;
    @ViewInject(R.id.root_empty)
    private FrameLayout mEmptyLayout;
    @ViewInject(R.id.tv_empty_content)
    private TextView mTvEmptyContent;

    MyCommentAdapter mAdapter;
    /**
     * Set only by a normal-state reply, so a failed first load is tried again the next time the
     * page becomes visible.
     */
    protected boolean isLoaded = false;
    List<MyCommentBean> mData = new ArrayList<MyCommentBean>();
    private String mCommentId = "0";// 请求的参数:0为最新的评论;否则为上次请求的最后一个（用于获取下一页数据）

    public static PublishCommentFragment newInstance() {
        return new PublishCommentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_my_comment, container, false);
        ViewUtils.inject(this, layout);
        initView();
        initEvent();
        return layout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loading on visibility means a pager page fetches only when the user turns to it, and
        // then at most once after a normal reply.
        if (!isLoaded && isVisibleToUser) {
            getComment();
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // isLoaded is false on first creation, so the refresh styling is applied then; a view
        // rebuilt after a successful load skips it.
        if (!isLoaded) {
            InitViewUtils.initSwipeRefreshLayout(mSwipeRefreshLayout);
        }
    }

    /**
     * 初始化点击事件
     */
    private void initEvent() {
        mVGContainer.setOnEmptyRefreshListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);// 下拉刷新
        // fillData may replace mData with a new list, so each update passes the current list
        // through notifyDataSetChanged(mData) rather than relying on the one given here.
        mAdapter = new MyCommentAdapter(getActivity(), mData, 1, null);
        mListView.setAdapter(mAdapter);
        mListView.setOnLoadMoreDataListener(this);
    }

    /**
     * 获取评论数据
     */
    private void getComment() {
        String url = APIValue.myComment(mCommentId);
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.GET, url, new VolleyResponseListener() {

            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("response>>>" + response.toString());
                // The overlay is hidden on any reply, even one whose state is abnormal, because
                // the request itself got through.
                mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);// 成功后隐藏
                // The refresh and load-more indicators are cleared for any response.
                if (HttpStateUtil.isNormalStateNoToast(response)) {
                    isLoaded = true;
                    LogUtil.e(response.toString());
                    try {
                        List<MyCommentBean> list = JSON.parseArray(
                                response.getJSONArray("data").toString(), MyCommentBean.class);
                        fillData(list);// 解析数据
                        mAdapter.notifyDataSetChanged(mData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mSwipeRefreshLayout.setRefreshing(false);// 隐藏下拉刷新
                mListView.onBottomComplete();// 隐藏底部加载更多
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error state shows the overlay, whose refresh action calls onEmptyRefresh.
                mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_ERROR);//失败后显示
                mListView.onBottomComplete();
                mSwipeRefreshLayout.setRefreshing(false);// 隐藏下拉刷新
                ToastUtil.show(R.string.bad_network);
            }
        }, null);
    }

    /**
     * 填充数据到listView
     * 
     * @param data
     */
    private void fillData(List<MyCommentBean> data) {
        // "0" marks a first-page request: after onRefresh, 0 items shows the empty layout, while 5
        // items brings the list back and replaces mData.
        if (StringUtils.isSame("0", mCommentId)) {
            if (data.size() == 0) {
                loadEmptyLayout();
            } else {
                mEmptyLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            // Replacing the list instead of appending drops everything loaded before the refresh.
            mData = data;
        } else {
            mData.addAll(data);
        }
        checkIsAllData(data);
    }

    /**
     * 判断是否已经获取到全部数据
     */
    private void checkIsAllData(List<MyCommentBean> dataLoad) {
        // A page shorter than DATA_LIMIT counts as the last one; a page exactly that long keeps
        // paging on, so one more request may come back with zero items, and those append nothing.
        if (dataLoad.size() < APIValue.DATA_LIMIT) {
            mListView.setHasMore(false);
            mListView.onBottomComplete();
        }
    }

    /**
     * 加载空布局
     */
    private void loadEmptyLayout() {
        mEmptyLayout.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mTvEmptyContent.setText(R.string.empty_publish);
    }

    @Override
    public void onRefresh() {
        // Resetting to "0" makes fillData replace mData instead of appending, and turning paging
        // on again undoes an earlier short page.
        mCommentId = "0";
        mListView.setHasMore(true);
        getComment();
    }

    //加载更多
    @Override
    public void loadMoreData() {
        // Requires mData to hold at least one comment; the id of the last one becomes the cursor
        // for the next page.
        mCommentId = mData.get(mData.size() - 1).id;
        getComment();
    }
    // 在空布局时点击刷新
    @Override
    public void onEmptyRefresh() {
        // Retries with the last mCommentId that was set, so a failed load-more is repeated rather
        // than starting over from the newest page.
        getComment();
    }
}
