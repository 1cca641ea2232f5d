/*
 * Shows the replies under one comment in two lists and lets the user post a new comment or a
 * reply. onCreate reads the comment id and type from the intent and wires the views, then
 * getCommentData fetches the hot and newest comments. setAdapter nests the hot list as a header of
 * the newest list, which pages further through getMoreCommentData using the last loaded id as a
 * cursor. A scroll listener keeps a sticky header in step with the list. commentCreate posts text,
 * optionally as a reply picked through an EventBus event, and prepends the result; finish returns
 * the running count and up to four posted comments to the caller.
 */
package com.dorvevio.hysd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.CommentSpreadAdapter;
import com.dorvevio.hysd.bean.CommentBean;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.InputMethodUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.StringUtils;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.UserInfoUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.ListViewInfoHeader;
import com.dorvevio.hysd.view.OverlapLayout;
import com.dorvevio.hysd.view.ScrollableListView;
import com.dorvevio.hysd.view.TitleBar;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;
import com.dorvevio.hysd.widget.loadmorelistview.OnLoadMoreDataListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentDetailActivity extends SwipeBackActionBarActivity implements OverlapLayout.OnEmptyRefreshListener{
    
    @ViewInject(R.id.title_bar)
    private TitleBar mTitleBar;
    @ViewInject(R.id.lv_new)
    private AutoLoadMoreListView mLvNew;

    /**
     * Sticky header kept above the list; the scroll listener switches it between the hot title and
     * the newest title with count, and posting a comment updates its count.
     */
    @ViewInject(R.id.list_header_placeholder)
    private ListViewInfoHeader mListHeaderHolder;

    @ViewInject(R.id.overlap_container)
    private OverlapLayout mVGContainer;

    /**
     * Id whose comments are shown, sent on every request; it falls back to "0" when the intent
     * carries none.
     */
    private String mCommentId;

    // 请求回来的评论数据
    List<CommentBean> mHotComments = new ArrayList<CommentBean>();
    // 请求回来的评论数据
    List<CommentBean> mNewComments = new ArrayList<CommentBean>();

    CommentSpreadAdapter mNewAdapter;
    /**
     * Inflated without a parent in initView, then added in setAdapter as the first header of
     * mLvNew, so the hot comments scroll together with the newest ones.
     */
    private ScrollableListView mLvHot;

    /**
     * Inline header above the newest comments; once the hot list scrolls away, the sticky header
     * copies its count string.
     */
    private ListViewInfoHeader mNewestHeader;
    /**
     * Page size for load-more; a page shorter than this marks the end of the list.
     */
    private int take = APIValue.DATA_LIMIT;
    /**
     * Server total of newest comments plus those posted here; setAdapter compares it with the
     * loaded size, and finish returns it.
     */
    private int mNewCount = 0;

    public static final String FLAG_INCREASE_COMMENT_LIST = "FLAG_INCREASE_COMMENT_LIST";
    /**
     * Comments posted in this screen, returned to the caller in finish; commentCreate adds only
     * while the list holds three or fewer, so it holds at most four.
     */
    ArrayList<CommentBean> mInCreasedComments = new ArrayList<CommentBean>();

    @ViewInject(R.id.et_input)
    private EditText mEtComment;

    public static final String FLAG_COMMENT_TYPE = "comment_type";
    String mFlagCommentType;

    @ViewInject(R.id.btn_send)
    private Button mBtnComment;

    public static final String COMMENT_ID = "comment_id";

    public static final String FLAG_COMMENT_COUN = "count";

    /**
     * Reply target sent as sub_id; event 8 sets it, and commentCreate resets it to "0" as soon as
     * the params are built, so a chosen target applies to one send only.
     */
    private String mSubId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        ViewUtils.inject(this);
        // Needed for onEventMainThread to receive reply selections; onDestroy unregisters.
        EventBus.getDefault().register(this);
        mCommentId = getIntent().getStringExtra(COMMENT_ID);
        mFlagCommentType = getIntent().getStringExtra(FLAG_COMMENT_TYPE);
        if (mCommentId == null) {
            mCommentId = "0";
        }
        // Views are injected and listeners attached before the first load, because its callback
        // fills the list and reads the headers.
        initView();
        initEvent();
        setStickHeadEvent();
        getCommentData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mVGContainer.setOnEmptyRefreshListener(this);
        // Types "1" and "2" get their own titles; any other value gets the plain title.
        if (StringUtils.isSame(mFlagCommentType, "1")) {
            mTitleBar.setTitle("PK评论详情");
        } else if (StringUtils.isSame(mFlagCommentType, "2")) {
            mTitleBar.setTitle("投票评论详情");
        } else {
            mTitleBar.setTitle("评论");
        }
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PageSwitchUtil.finish(CommentDetailActivity.this);
            }
        });

        mLvHot = (ScrollableListView) getLayoutInflater().inflate(R.layout.listview_comment_hot, null, false);
    }

    private void initEvent() {
        mLvNew.setOnLoadMoreDataListener(new OnLoadMoreDataListener() {

            @Override
            public void loadMoreData() {
                getMoreCommentData();
            }
        });

        mBtnComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the login check, and the comment is sent only when
                // UserInfoUtil.checkAndLogin returns true.
                InputMethodUtil.hideInput(CommentDetailActivity.this);
                if (UserInfoUtil.checkAndLogin(CommentDetailActivity.this)) {
                    commentCreate();
                }
            }
        });
    }

    private void getMoreCommentData() {
        // Cursor paging: asks for take comments after the id of the last loaded newest comment, so
        // at least one comment must already be loaded.
        String url = APIValue.getMoreCommentUrl(mCommentId, mNewComments.get(mNewComments.size() - 1).id, take);
        VolleyResponseListener vrl = new VolleyResponseListener() {

            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("onResponse: " + response.toString());
                if (HttpStateUtil.isNormalState(response)) {
                    try {
                        JSONArray commentArr = response.getJSONObject("data").getJSONArray("comments");
                        List<CommentBean> commentTemp = new ArrayList<CommentBean>();
                        commentTemp = JSON.parseArray(commentArr.toString(), CommentBean.class);
                        // An empty page adds nothing but still reaches the length check below.
                        if (commentArr.length() > 0) {
                            mNewComments.addAll(commentTemp);
                            mNewAdapter.addAll(commentTemp);
                            mNewAdapter.notifyDataSetChanged();
                        }
                        // Example: with take at 20, a page of 7 comments turns paging off, while a
                        // full page of 20 leaves it on.
                        if (commentArr.length() < take) {
                            mLvNew.setHasMore(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached whether or not the state is normal, so the footer leaves its loading
                // state in both cases.
                mLvNew.onBottomComplete();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(R.string.bad_network);
                LogUtil.i("onErrorResponse: " + error.toString());
                mLvNew.onBottomComplete();
            }
        };

        VolleyUtil.jsonObjectRequestWithSendCookie(Method.GET, url, vrl, new HashMap<String, String>());
    }

    private void getCommentData() {
        String url = APIValue.getCommentUrl(mCommentId);
        VolleyResponseListener vrl = new VolleyResponseListener() {

            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("onResponse comment: " + response.toString());
                // Set as soon as any response arrives, even one whose state is not normal.
                mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
                if (HttpStateUtil.isNormalState(response)) {
                    try {
                        JSONObject dataObj = response.getJSONObject("data");

                        JSONObject hotObj = dataObj.getJSONObject("hot");
                        JSONArray hotCommentArr = hotObj.getJSONArray("comments");
                        // Assigns new lists rather than appending, so each full load starts again
                        // from the server's first page.
                        mHotComments = JSON.parseArray(hotCommentArr.toString(), CommentBean.class);

                        JSONObject newObj = dataObj.getJSONObject("new");
                        String newTotal = newObj.getString("total");
                        // An empty total leaves mNewCount at its previous value.
                        if (!TextUtils.isEmpty(newTotal)) {
                            mNewCount = Integer.parseInt(newTotal);
                        }

                        JSONArray newCommentArr = newObj.getJSONArray("comments");
                        mNewComments = JSON.parseArray(newCommentArr.toString(), CommentBean.class);

                        // Adapter and headers are built only after both lists parse; a
                        // JSONException skips all of them.
                        setAdapter();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(R.string.bad_network);
                mLvNew.onBottomComplete();
                // onEmptyRefresh repeats this same load.
                mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_ERROR);
                LogUtil.i("onErrorResponse: " + error.toString());
            }
        };
        VolleyUtil.jsonObjectRequestWithSendCookie(Method.GET, url, vrl, new HashMap<String, String>());
    }

    private void setAdapter() {
        // Header order matters: the hot list becomes position 0 of mLvNew and the newest header
        // follows, which the scroll listener relies on when it tests firstVisibleItem > 0.
        mLvHot.addHeaderView(new ListViewInfoHeader(this).setTitle(getResources().getString(R.string.hot_comment)));
        mLvHot.setAdapter(new CommentSpreadAdapter(this, mHotComments, mCommentId));
        mLvHot.setPadding(0, 0, 0, 0);
        mLvNew.addHeaderView(mLvHot);

        mNewestHeader = new ListViewInfoHeader(this).setTitle(getString(R.string.newest_comment)).setCount(
                mNewCount + "");
        mLvNew.addHeaderView(mNewestHeader);
        mNewAdapter = new CommentSpreadAdapter(this, mNewComments, mCommentId);
        mLvNew.setAdapter(mNewAdapter);

        // Example: a total of 12 with 12 loaded turns load-more off at once; a total of 30 with 20
        // loaded leaves it on for getMoreCommentData.
        if (mNewComments.size() == mNewCount) {
            mLvNew.setHasMore(false);
            mLvNew.onBottomComplete();
        }
    }

    public void commentCreate() {
        // Whitespace-only input shows a toast and sends nothing.
        String comment = mEtComment.getText().toString().trim();
        if (TextUtils.isEmpty(comment.trim())) {
            ToastUtil.show("输入文本为空");
        } else {
            InputMethodUtil.hideInputForced(this, mEtComment);
            String urlStr = APIValue.commentCreate();
            LogUtil.i(urlStr);
            Map<String, String> params = new HashMap<String, String>();
            params.put(COMMENT_ID, mCommentId);
            params.put("sub_id", mSubId);
            params.put("comment", comment);
            mSubId = "0";
            VolleyResponseListener vrl = new VolleyResponseListener() {

                @Override
                public void onResponse(JSONObject response) {
                    LogUtil.i("commentCreate response:" + response.toString());
                    if (HttpStateUtil.isNormalState(response)) {
                        // Text and hint are reset only on success, so after a failed send the text
                        // stays for a retry.
                        mEtComment.setText("");
                        mEtComment.setHint(R.string.bottom_input_hint);
                        ToastUtil.show(R.string.publish_comment_success);
                        JSONObject commentObj;
                        try {
                            commentObj = response.getJSONObject("data");
                            CommentBean commentBean = JSON.parseObject(commentObj.toString(), CommentBean.class);
                            if (commentBean != null) {
                                // The new comment goes to the top of both lists, and both the
                                // inline header and the sticky header count it. Before the first
                                // load has built the adapter and the newest header, that load
                                // brings the comment in instead.
                                mNewComments.add(0, commentBean);
                                mNewCount += 1;
                                if (mNewAdapter != null) {
                                    mNewAdapter.add(0, commentBean);
                                    mNewestHeader.setCount(mNewCount + "");
                                }
                                mListHeaderHolder.setCount(mNewCount + "");
                                if (mInCreasedComments.size() <= 3) {
                                    mInCreasedComments.add(commentBean);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.show(R.string.bad_network);
                    LogUtil.i("commentCreate error:" + error.toString());
                }
            };

            VolleyUtil.jsonObjectRequestWithSendCookie(Method.POST, urlStr, vrl, params);
        }
    }

    /**
     * EventBus calls this on the main thread; only what 8 is handled, and other values are
     * ignored.
     */
    public void onEventMainThread(EventObject object) {
        switch (object.what) {
        // a child comment was picked to reply to
        case 8:
            String subId = object.getBundle().getString("subid");
            // An empty subid keeps the earlier target, but the hint still changes to the new name.
            if (!TextUtils.isEmpty(subId)) {
                LogUtil.i("selected subid =====> " + subId);
                mSubId = subId;
            }
            String name = object.getBundle().getString("name");
            mEtComment.setText("");
            mEtComment.setHint(("回复 ") + name);
            mEtComment.requestFocus();
            break;
        }
    }

    @Override
    public void finish() {
        // Every finish() call passes through here, so the caller gets the count and posted
        // comments under result code 22321.
        Intent intent = new Intent();
        intent.putExtra(FLAG_COMMENT_COUN, mNewCount);
        intent.putParcelableArrayListExtra(FLAG_INCREASE_COMMENT_LIST, mInCreasedComments);
        setResult(22321, intent);
        super.finish();
    }

    @Override
    public void onEmptyRefresh() {
        // Reloads through the same path as onCreate, so setAdapter runs again on success.
        getCommentData();
    }

    private void setStickHeadEvent() {

        mLvNew.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position 0 is the hot list header; once it scrolls off, the sticky header shows
                // the newest title and copies the inline count.
                if (firstVisibleItem > 0) {
                    mListHeaderHolder.setTitle(getString(R.string.newest_comment));
                    mListHeaderHolder.setTvCountVisible(View.VISIBLE);
                    mListHeaderHolder.setCount(mNewestHeader.getCountString());
                } else {
                    mListHeaderHolder.setTitle(getString(R.string.hot_comment));
                    // INVISIBLE rather than GONE keeps the count's layout space, so the header
                    // does not shift.
                    mListHeaderHolder.setTvCountVisible(View.INVISIBLE);
                }

            }
        });
    }
}
