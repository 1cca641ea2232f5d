/*
 * Lists the comments the user has received, pages them with a reply-id cursor, and lets the user
 * reply from a bottom input box. getComment requests the page after mReplyId, where "0" means the
 * first page. fillData replaces mData on the first page and appends later pages, and
 * checkIsAllData stops paging when a page is short. The adapter is given this fragment, and
 * showBottomComment records the reply target and opens the keyboard; a global layout listener
 * shows the bottom bar only while the keyboard takes up space, and commentCreate posts the reply
 * and then refreshes. The OverlapLayout container switches between loading, error and content
 * states, and its empty-refresh callback repeats the request.
 */
package com.dorvevio.hysd.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.MyCommentAdapter;
import com.dorvevio.hysd.bean.MyCommentBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.net.BadgeApi;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.InitViewUtils;
import com.dorvevio.hysd.util.InputMethodUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.StringUtils;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.OverlapLayout;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;
import com.dorvevio.hysd.widget.loadmorelistview.OnLoadMoreDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我收到的评论
 */
public class ReceivedCommentFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        OnLoadMoreDataListener, OverlapLayout.OnEmptyRefreshListener {

    /**
     * Set only after a normal-state response, so the first load is retried on the next visibility
     * change until one succeeds.
     */
    protected boolean isLoaded = false;
    @ViewInject(R.id.swipe_comment) private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.lv_comment) private AutoLoadMoreListView  mListView;
    MyCommentAdapter mAdapter;
    List<MyCommentBean> mData = new ArrayList<MyCommentBean>();
    // 底部评论页
    @ViewInject(R.id.layout_bottom) private FrameLayout mLayoutBottom;
    @ViewInject(R.id.tv_empty_content) private TextView mTvEmptyContent;
    @ViewInject(R.id.root_empty) private FrameLayout    mEmptyLayout;
    // 底部评论框
    @ViewInject(R.id.et_input) EditText mEtComment;

    /**
     * Paging cursor: "0" asks for the first page, and loadMoreData sets it to the id of the last
     * loaded item.
     */
    private String mReplyId = "0";
    /**
     * Sent as sub_id and reset to "0" after each send.
     */
    String mSubId      = "0";
    /**
     * Null until showBottomComment runs; sent as comment_id and not reset after sending.
     */
    String mCommentID;

    @ViewInject(R.id.overlap_container) private OverlapLayout mVGContainer;
    static ReceivedCommentFragment fragment;
    /**
     * Kept so that onDestroyView can remove this same listener from the decor view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardListener;

    /**
     * Each call overwrites the static field. The adapter in initEvent receives the instance that
     * builds it, so reply clicks reach that instance.
     */
    public static ReceivedCommentFragment newInstance() {
        fragment = new ReceivedCommentFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_my_comment, container,
                false);
        ViewUtils.inject(this, mRootView);
        initView();
        initEvent();
        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isLoaded && isVisibleToUser) {
            getComment();
        }
    }

    private void initView() {
        if (!isLoaded)
            InitViewUtils.initSwipeRefreshLayout(mSwipeRefreshLayout);
    }

    private void initEvent() {
        mVGContainer.setOnEmptyRefreshListener(this);
        // Starts in the success state so the container does not cover the list before the first
        // response arrives.
        mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter = new MyCommentAdapter(getActivity(), mData, 2, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnLoadMoreDataListener(this);
        // Needs an attached activity; it is called from onCreateView, so getActivity() returns
        // one.
        addOnSoftKeyBoardVisibleListener();
    }

    /**
     * 请求网络
     */
    private void getComment() {
        String url = APIValue.myReply(mReplyId);
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.GET, url, new VolleyResponseListener() {

            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("response>>>" + response.toString());
                // Any response, even one with an abnormal state, sets the success state; only a
                // transport error shows NETWORK_ERROR.
                mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
                if (HttpStateUtil.isNormalStateNoToast(response)) {
                    isLoaded = true;
                    LogUtil.e(response.toString());
                    try {
                        // A missing or non-array "data" throws JSONException, which is only
                        // printed and leaves the list unchanged, but the spinners below still
                        // stop.
                        List<MyCommentBean> list = JSON.parseArray(
                                response.getJSONArray("data").toString(),
                                MyCommentBean.class);
                        fillData(list);
                        // mData is passed in because on the first page fillData swaps it for a new
                        // list object.
                        mAdapter.notifyDataSetChanged(mData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mSwipeRefreshLayout.setRefreshing(false);
                mListView.onBottomComplete();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_ERROR);
                mListView.onBottomComplete();
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtil.show(R.string.bad_network);
            }
        }, null);

    }

    /**
     * 填充数据
     */
    private void fillData(List<MyCommentBean> data) {
        // 如果相等,说明是第一次加载
        if (StringUtils.isSame("0", mReplyId)) {
        	// First page: an empty result shows the empty layout; otherwise the first item's id is
        	// stored as the comment badge value and the list is shown.
        	if (data.isEmpty()) {
        		loadEmptyLayout();
			}else {
            	BadgeApi.putBadge(BadgeApi.BadgeType.COMMENT_ID, data.get(0).id);
				mEmptyLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
            // Replaced rather than appended, so a refresh drops earlier pages.
            mData = data;
        } else {
            mData.addAll(data);
        }
        checkIsAllData(data);
    }

    /**
     * 判断数据是否全部加载完
     */
    private void checkIsAllData(List<MyCommentBean> dataLoad) {
        // A page shorter than APIValue.DATA_LIMIT ends paging until onRefresh turns it back on.
        if (dataLoad.size() < APIValue.DATA_LIMIT) {
            mListView.setHasMore(false);
            mListView.onBottomComplete();
        }
    }
    
	private void loadEmptyLayout() {
		mEmptyLayout.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		mTvEmptyContent.setText(R.string.empty_receive);
	}

    @Override
    public void onRefresh() {
        mReplyId = "0";
        mListView.setHasMore(true);
        getComment();
    }

    @Override
    public void loadMoreData() {
        // Relies on at least one loaded item; the cursor becomes that item's id, so the next page
        // starts after it.
        mReplyId = mData.get(mData.size() - 1).id;
        getComment();
    }

    /**
     * 点击回复
     */
    public void showBottomComment(String subId, String comment_id, String hintStr) {
        mSubId = subId;
        mCommentID = comment_id;
        mEtComment.requestFocus();
        mEtComment.setHint("回复:" + hintStr);
        // Showing the keyboard shrinks the visible frame, and the layout listener then shows the
        // bottom bar.
        InputMethodUtil.showInputForced(getActivity(), mEtComment);
    }

    @OnClick({
            R.id.view_transparent
    })
    private void hideBottomView(View view) {
        hideBottomView();
    }

    /**
     * 点击发布评论
     */
    @OnClick(R.id.send)
    public void commentCreate(View view) {
        String comment = mEtComment.getText().toString().trim();
        // Blank input is rejected locally and never sent.
        if (TextUtils.isEmpty(comment.trim())) {
            ToastUtil.show("输入文本为空");
        } else {
            // Shows a see-through loading overlay while the post is in flight.
            mVGContainer.setLoadingViewTransparent(true);
            mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_LOADING);
            String urlStr = APIValue.commentCreate();
            LogUtil.i(urlStr);
            Map<String, String> params = new HashMap<String, String>();
            params.put("comment_id", mCommentID);
            params.put("sub_id", mSubId);
            params.put("comment", comment);
            // Reset right after being copied into params, so a later send without a new
            // showBottomComment call sends sub id "0".
            mSubId = "0";

            VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST, urlStr, new VolleyResponseListener() {

                @Override
                public void onResponse(JSONObject response) {
                    mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
                    // The keyboard is hidden whatever the status; the input text is cleared only
                    // on a normal state, so a rejected reply keeps its text for a retry.
                    hideBottomView();
                    LogUtil.i("commentCreate response:" + response.toString());
                    if (HttpStateUtil.isNormalState(response)) {
                        mEtComment.setText("");
                        mEtComment.setHint(R.string.bottom_input_hint);
                        ToastUtil.show(R.string.publish_comment_success);
                        // 这里直接再请求一遍网络
                        onRefresh();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Goes back to the success state rather than error, so the list stays visible
                    // and the typed text stays in the box.
                    mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
                    ToastUtil.show(R.string.bad_network);
                    LogUtil.i("commentCreate error:" + error.toString());
                }
            }, params);
        }
    }

    private void hideBottomView() {
        InputMethodUtil.hideInputForced(getActivity(), mEtComment);
    }

    /**
     * 监听软键盘显示隐藏, 控制底部评论页的显示
     */
    public void addOnSoftKeyBoardVisibleListener() {
        final View decorView = getActivity().getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                mKeyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        //display的尺寸
                        Rect r = new Rect();
                        // Compares the visible frame with the decor view height: a 1920 px decor
                        // view with a 1100 px visible frame gives 0.57 < 0.8, so the bar shows,
                        // while 1800 px gives 0.94 and hides it.
                        decorView.getWindowVisibleDisplayFrame(r);
                        //高度
                        int h = decorView.getHeight();
                        // 若果显示区域占比小于0.8 , 则认为软键盘显示
                        boolean isShown = (double) (r.bottom - r.top) / h < 0.8;

                        if (isShown) {
                            mLayoutBottom.setVisibility(View.VISIBLE);
                        }else {
                            mLayoutBottom.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this removal the decor view would keep holding the listener, and through it this
        // fragment, after the view is gone.
        getActivity().getWindow().getDecorView().getViewTreeObserver()
                .removeOnGlobalLayoutListener(mKeyboardListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the fragment pauses.
        hideBottomView();
    }

    @Override
    public void onEmptyRefresh() {
        // Retry from the empty or error state with the current cursor.
        getComment();
    }
}
