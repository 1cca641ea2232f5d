/*
 * Shows a paged list of comments for the user whose id arrives in the intent extra keyed by
 * USERID, and lets the viewer reply to one of them. getComment fetches a page using mCommentId as
 * a cursor: "0" asks for the first page, and loadMoreData sets it to the id of the last loaded
 * item. fillData then either replaces or extends mData. Pull-to-refresh resets the cursor before
 * fetching, while the empty-state retry fetches with the current cursor. Replies are prepared by
 * showBottomComment, which stores the target ids, and sent by commentCreate. A global layout
 * listener shows the bottom input bar only while the soft keyboard takes up enough of the window.
 */
package com.dorvevio.hysd.ui.activity.mine;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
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
import com.dorvevio.hysd.adapter.OtherUserCommentAdapter;
import com.dorvevio.hysd.bean.MyCommentBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.InitViewUtils;
import com.dorvevio.hysd.util.InputMethodUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.StringUtils;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.OverlapLayout;
import com.dorvevio.hysd.view.Titlebar2;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;
import com.dorvevio.hysd.widget.loadmorelistview.OnLoadMoreDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh, load-more and empty-state listener, so all three paths lead into
 * getComment.
 */
public class OtherUserCommentActivity extends SwipeBackActionBarActivity implements
        SwipeRefreshLayout.OnRefreshListener, OnLoadMoreDataListener, OverlapLayout.OnEmptyRefreshListener {

    /**
     * Not assigned anywhere in this class; while it stays false, initView configures the swipe
     * refresh layout before the first fetch.
     */
    protected boolean isLoaded = false;
    /**
     * Intent extra key under which callers pass the id of the user whose comments are listed.
     */
    public static final String USERID = "user_id";
    @ViewInject(R.id.title_bar)
    private Titlebar2 mTitleBar;

    @ViewInject(R.id.swipe_comment)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewInject(R.id.lv_comment)
    private AutoLoadMoreListView mListView;
    @ViewInject(R.id.root_empty)
    private FrameLayout mEmptyLayout;
    @ViewInject(R.id.overlap_container)
    private OverlapLayout mVGContainer;
    @ViewInject(R.id.layout_bottom)
    private FrameLayout mLayoutBottom;
    @ViewInject(R.id.tv_empty_content)
    private TextView mTvEmptyContent;

    @ViewInject(R.id.et_input)
    EditText mEtComment;

    String mUserId;

    List<MyCommentBean> mData = new ArrayList<>();

    /**
     * Paging cursor sent with each fetch. The value "0" means first page, which makes fillData
     * replace the list and decide on the empty state instead of appending.
     */
    private String mCommentId = "0";

    OtherUserCommentAdapter mAdapter;

    /**
     * Sub id for the next reply. It is set by showBottomComment and reset to "0" as soon as
     * commentCreate has copied it into the request parameters.
     */
    String mSubId = "0";

    /**
     * Comment being replied to; stays null until showBottomComment runs and, unlike mSubId, is
     * kept after a reply is sent.
     */
    String mCommentID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user_comment);
        // Injection must follow setContentView so the annotated fields resolve against this
        // layout, and precede initView and initEvent, which use them.
        ViewUtils.inject(this);
        mUserId = getIntent().getStringExtra(USERID);

        // initView starts the first page fetch; initEvent then wires the listeners and creates the
        // adapter that the fetch's response updates.
        initView();
        initEvent();
    }

    private void initView() {
        if (!isLoaded) {
            InitViewUtils.initSwipeRefreshLayout(mSwipeRefreshLayout);
        }
        getComment();
    }

    private void initEvent() {
        mTitleBar.setOnLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageSwitchUtil.finish(OtherUserCommentActivity.this);
            }
        });

        mVGContainer.setOnEmptyRefreshListener(this);
        mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter = new OtherUserCommentAdapter(this, mData);
        mListView.setAdapter(mAdapter);
        mListView.setOnLoadMoreDataListener(this);

        addOnSoftKeyBoardVisibleListener();
    }

    private void getComment() {

        // With mCommentId "0" this requests the first page; otherwise it passes the last loaded
        // item's id, as set by loadMoreData.
        String url = APIValue.heComment(mUserId, mCommentId);
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.GET, url, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("response>>>" + response.toString());
                // A response that fails the state check leaves the list untouched and shows no
                // toast, but the indicators below are still stopped.
                if (HttpStateUtil.isNormalStateNoToast(response)) {
                    mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
                    LogUtil.e(response.toString());
                    try {
                        // A missing or non-array "data" field throws JSONException, which is only
                        // printed, so the list stays as it was.
                        List<MyCommentBean> list = JSON.parseArray(
                                response.getJSONArray("data").toString(), MyCommentBean.class);
                        fillData(list);
                        mAdapter.notifyDataSetChanged(mData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every successful HTTP response so both the pull-to-refresh spinner and
                // the load-more footer stop whatever the payload held.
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
     * On the first page (cursor "0") the fetched list replaces mData and an empty result swaps in
     * the empty layout; on later pages it is appended. For example, a refresh returning 0 items
     * shows the empty view, while a load-more returning 0 items adds nothing and only ends paging.
     */
    private void fillData(List<MyCommentBean> data) {
        if (StringUtils.isSame("0", mCommentId)) {
            if (data.size() == 0) {
                loadEmptyLayout();
            } else {
                mEmptyLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            mData = data;
        } else {
            mData.addAll(data);
        }
        checkIsAllData(data);
    }

    /**
     * Pages are treated as holding 10 items: a batch of 7 marks the list as having no more data so
     * the footer stops requesting, while a full batch of 10 leaves hasMore unchanged.
     */
    private void checkIsAllData(List<MyCommentBean> dataLoad) {
        if (dataLoad.size() < 10) {
            mListView.setHasMore(false);
            mListView.onBottomComplete();
        }
    }

    private void loadEmptyLayout() {
        mEmptyLayout.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mTvEmptyContent.setText(R.string.empty_publish);
    }

    @Override
    public void onRefresh() {
        // Resetting the cursor makes fillData replace rather than append, and re-enabling hasMore
        // undoes an earlier short page so scrolling can load more again.
        mCommentId = "0";
        mListView.setHasMore(true);
        getComment();
    }

    @Override
    public void loadMoreData() {
        // Uses the id of the last loaded comment as the cursor so the next batch is appended after
        // it; mData must be non-empty here.
        mCommentId = mData.get(mData.size() - 1).id;
        getComment();
    }

    /**
     * Prepares a reply by storing the target ids for commentCreate, focusing the input, putting
     * hintStr after a reply prefix in the hint and forcing the keyboard up. The keyboard then
     * makes the layout listener reveal the bottom bar.
     */
    public void showBottomComment(String subId, String comment_id, String hintStr) {
        mSubId = subId;
        mCommentID = comment_id;
        mEtComment.requestFocus();
        mEtComment.setHint("回复:" + hintStr);
        InputMethodUtil.showInputForced(this, mEtComment);
    }

    /**
     * Tapping the blank area dismisses the keyboard, after which the layout listener hides the
     * bottom bar.
     */
    @OnClick(R.id.btn_blank)
    private void hideBottomView(View view) {
        hideBottomView();
    }

    @OnClick(R.id.btn_send)
    public void commentCreate(View view) {
        // Trimming before the emptiness check rejects whitespace-only input with a toast and sends
        // no request.
        String comment = mEtComment.getText().toString().trim();
        if (TextUtils.isEmpty(comment.trim())) {
            ToastUtil.show("输入文本为空");
        } else {
            // The page stays in a loading state until the POST completes; both callbacks set it
            // back to success.
            mVGContainer.setLoadingViewTransparent(true);
            mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_LOADING);

            String urlStr = APIValue.commentCreate();

            LogUtil.i(urlStr);
            Map<String, String> params = new HashMap<>();
            params.put("comment_id", mCommentID);
            params.put("sub_id", mSubId);
            params.put("comment", comment);
            // Cleared right after being copied so a later reply does not reuse it unless
            // showBottomComment sets it again.
            mSubId = "0";

            VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST, urlStr, new VolleyResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
                    // The keyboard is hidden whatever the server answers, but the text and hint
                    // are reset only on a normal state, so a rejected reply keeps the typed text.
                    hideBottomView();
                    LogUtil.i("commentCreate response:" + response.toString());

                    if (HttpStateUtil.isNormalState(response)) {
                        mEtComment.setText("");
                        mEtComment.setHint(R.string.bottom_input_hint);
                        ToastUtil.show(R.string.publish_comment_success);
                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.show(R.string.bad_network);
                    LogUtil.i("commentCreate error:" + error.toString());
                    // Failure returns to the success state rather than the error state used by
                    // getComment, and the typed text remains for another try.
                    mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
                }
            }, params);
        }
    }

    private void hideBottomView() {
        InputMethodUtil.hideInputForced(this, mEtComment);
    }

    /**
     * Detects the soft keyboard indirectly by comparing the visible display frame with the decor
     * view's height on every layout pass. For example, with a 1920 px decor view a visible frame
     * of 1100 px gives a ratio of about 0.57 and shows the bottom bar, while 1900 px gives about
     * 0.99 and hides it.
     */
    public void addOnSoftKeyBoardVisibleListener() {
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        decorView.getWindowVisibleDisplayFrame(r);
                        int screenHeight = r.bottom - r.top;
                        int height = decorView.getHeight();
                        // keyboard counts as shown when the visible frame is under 80% of the window
                        double ratio = (double) screenHeight / height;
                        boolean isKeyBoardVisible = ratio < 0.8;
                        if (isKeyBoardVisible) {
                            mLayoutBottom.setVisibility(View.VISIBLE);
                        } else {
                            mLayoutBottom.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forces the keyboard closed whenever the activity pauses, which in turn lets the layout
        // listener hide the bottom bar.
        hideBottomView();
    }

    @Override
    public void onEmptyRefresh() {
        // Retries with the current cursor, unlike onRefresh, which first resets it to the first
        // page.
        getComment();
    }
}
