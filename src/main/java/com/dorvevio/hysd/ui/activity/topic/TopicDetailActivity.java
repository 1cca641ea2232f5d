/*
 * Shows one PK or vote topic: onCreate reads the topic id and a type code from the intent, then
 * asks for the topic detail JSON and, for a signed-in user, the collect state. The detail response
 * fills the header text and WebView on the first load, builds or rebinds either the PK or the vote
 * presenter view depending on the "type" field, fills the related-read list, then requests the
 * first page of comments and attaches the header views to the newest-comment list. A single
 * CommentCallback class serves first-page loads, paging (anchored on the last loaded comment id,
 * ten at a time) and comment creation. mCurrSubId holds the reply target chosen through
 * OnReplyCallback and goes back to "0" when the soft keyboard closes. An EventBus event whose what
 * is 2 reloads the detail and collect state, and collect toggles post an event whose what is 1.
 */
package com.dorvevio.hysd.ui.activity.topic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;
import com.dorvevio.hysd.MainActivity;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.CommentTopicAdapter;
import com.dorvevio.hysd.adapter.WonderAdapter;
import com.dorvevio.hysd.bean.CommentBean;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.bean.RelativeReadBean;
import com.dorvevio.hysd.bean.TopicDetailBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.controler.PkDetailHeaderPresenter;
import com.dorvevio.hysd.controler.VoteDetailHeaderPresenter;
import com.dorvevio.hysd.controler.WebViewManager;
import com.dorvevio.hysd.net.CollectionApi;
import com.dorvevio.hysd.net.CommentApi;
import com.dorvevio.hysd.net.CommentApiListener;
import com.dorvevio.hysd.net.PublicApiUtil;
import com.dorvevio.hysd.net.ShareApi;
import com.dorvevio.hysd.net.UserApi;
import com.dorvevio.hysd.social.CustomShareBoard;
import com.dorvevio.hysd.social.ShareManager;
import com.dorvevio.hysd.util.DimenUtil;
import com.dorvevio.hysd.util.FastClickUtil;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.ImageLoaderUtil;
import com.dorvevio.hysd.util.InputMethodUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.StringUtils;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.UserInfoUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.CircleImageView;
import com.dorvevio.hysd.view.OverlapLayout;
import com.dorvevio.hysd.view.ScrollableListView;
import com.dorvevio.hysd.view.SectionView;
import com.dorvevio.hysd.view.Titlebar2;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.dorvevio.hysd.widget.AutoHideInputCommentActivity;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;
import com.dorvevio.hysd.widget.loadmorelistview.OnLoadMoreDataListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicDetailActivity extends AutoHideInputCommentActivity
        implements OverlapLayout.OnEmptyRefreshListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    public static final String TOPIC_ID = "topic_id";
    /**
     * Despite its key, the value stored here is read back in initView as a type code compared
     * against "1" and "2", not as a display title.
     */
    public static final String TOPIC_TITLE = "topic_title";

    /**
     * Opens a topic the way the list starters do: the id under TOPIC_ID and the topic type
     * ("1" PK, "2" vote) under TOPIC_TITLE.
     */
    public static void start(Activity activity, String topicId, String type) {
        Intent intent = new Intent(activity, TopicDetailActivity.class);
        intent.putExtra(TOPIC_ID, topicId);
        intent.putExtra(TOPIC_TITLE, type);
        PageSwitchUtil.startActivity(activity, intent);
    }
    private final String DEFAULT_SUB_ID = "0";
    /**
     * Page size for paging the newest comments: sent with each load-more request and compared in
     * onLoadMoreSuccess, where a page shorter than this ends paging.
     */
    private final int mTakeInt = 10;
    @ViewInject(R.id.title_bar)
    private Titlebar2 mTitleBar;
    @ViewInject(R.id.overlap_container)
    private OverlapLayout mVGContainer;
    @ViewInject(R.id.layout_content)
    private ViewGroup mContainerView;
    @ViewInject(R.id.iv_win)
    private ImageView mIvWinner;
    @ViewInject(R.id.iv_avatar)
    private CircleImageView mIvAuthorAvatar;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_time)
    private TextView mTvTime;
    @ViewInject(R.id.tv_author)
    private TextView mTvAuthor;
    @ViewInject(R.id.tv_hot)
    private TextView mTvHotCount;
    @ViewInject(R.id.et_input)
    private EditText mEtComment;
    @ViewInject(R.id.lv_related_read)
    private ScrollableListView mLvRelate;
    @ViewInject(R.id.lv_newest_comment)
    private AutoLoadMoreListView mLvNewestComment;
    @ViewInject(R.id.lv_hot_comment)
    private ScrollableListView mLvHotComment;
    @ViewInject(R.id.web_content)
    private WebView mWebContent;
    private WonderAdapter mWonderReadAdapter;
    /**
     * Replaced wholesale by each detail response; onItemClick indexes it with position - 1 because
     * the section header takes list position 0.
     */
    private List<RelativeReadBean> mWonderReadList = new ArrayList<>();
    private List<CommentBean> mHotCommentList = new ArrayList<>();
    /**
     * First-page results replace this reference, and load-more and new comments then modify that
     * list, so the adapter is always handed this field again after a change.
     */
    private List<CommentBean> mNewestCommentList = new ArrayList<>();
    private PkDetailHeaderPresenter mPKPresenter;
    private VoteDetailHeaderPresenter mVotePresenter;
    private SectionView mSectionHotComment;
    private SectionView mNewestSection;
    private CommentTopicAdapter mHotCommentAdapter;
    private CommentTopicAdapter mNewestAdapter;
    /**
     * Stays null until the first normal detail response; load-more, comment creation, sharing and
     * onEmptyRefresh all branch on it.
     */
    private TopicDetailBean mTopicDetailBean;
    private View mMainHeader;
    /**
     * 抓取的话题ID
     */
    private String mTopicId;
    /**
     * Holds the type code from the intent ("1" PK, "2" vote), not a title.
     */
    public String mTopicTitle;

    private PublicApiUtil mPublicApiUtil = new PublicApiUtil();
    /**
     * Height difference from the previous layout pass, kept so the keyboard listener can detect
     * the moment it drops below the threshold.
     */
    private int mLastHeightDeff;
    /**
     * Sub id sent with a new comment: "0" posts a top-level comment, a reply sets it to the
     * replied comment's sub id.
     */
    private String mCurrSubId = "0";
    /**
     * Sent to the collect API to pick between adding and removing, and decides which title-bar
     * icon is shown.
     */
    private boolean mIsCollected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When MainActivity.mIsForeground is false, the user status is checked here, and onDestroy
        // launches MainActivity under the same condition.
        if (!MainActivity.mIsForeground) {
            UserApi.checkUserStatus(null);
        }
        setContentView(R.layout.activity_topic_detail);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            // Falls back to topic id "1" when the extra is absent.
            mTopicId = getIntent().getExtras().getString(TOPIC_ID, "1");
            mTopicTitle = getIntent().getStringExtra(TOPIC_TITLE);
        }
        // Views and adapters must exist before the requests start, because the response callbacks
        // write straight into them.
        initView();
        initEvent();
        getTopicDetailData(true);
        getTopicCollectStatus();
    }

    private void getTopicCollectStatus() {
        // Without a signed-in user no request is made and the icon keeps the uncollected drawable
        // set in initView.
        if (!UserInfoUtil.checkNativeUserOnline(this)) {
            mIsCollected = false;
        } else {
            CollectionApi.getCollectionStatus(mTopicId, "topic", new CollectionApi.ICollectStatusCallback() {
                @Override
                public void onCollectStatus(boolean isCollect) {
                    mIsCollected = isCollect;
                    mTitleBar.setNearRightDrawable(mIsCollected ? R.drawable.icon_get_p :
                            R.drawable.icon_get);
                }
            });
        }
    }


    private void initEvent() {
        mVGContainer.setOnEmptyRefreshListener(this);
        mTitleBar.setOnAllClickListener(this);
        //加载更多事件
        mLvNewestComment.setOnLoadMoreDataListener(new OnLoadMoreDataListener() {
            @Override
            public void loadMoreData() {
                // Paging needs the comment id from the detail and an anchor comment, so nothing is
                // requested before the detail has loaded or while the newest list is empty.
                if ((mTopicDetailBean != null) && (mNewestCommentList.size() != 0)) {
                    // The anchor is the id of the last newest comment held, so each page continues
                    // after what is already shown.
                    new CommentApi().getMoreCommentData(
                            mTopicDetailBean.commentId,
                            mNewestCommentList.get(mNewestCommentList.size() - 1).id, mTakeInt, new
                                    CommentCallback());
                }
            }
        });
        addKeyBoardListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                PageSwitchUtil.finish(this);
                break;
            case R.id.iv_title_near_right:
                // Proceeds only when checkAndLogin returns true and FastClickUtil does not reject
                // the tap as a repeat.
                if (UserInfoUtil.checkAndLogin(this) && !FastClickUtil.isFastClick()) {
                    operateCollection();
                }
                break;
            case R.id.iv_title_right:
                if (mTopicDetailBean != null && mTopicDetailBean.shareLink != null) {
                    initShare();
                }
                break;
            default:
                break;
        }
    }

    private void operateCollection() {
        // The current state is passed so the API can toggle; each callback flips mIsCollected,
        // posts an EventObject with what 1 to other subscribers (this activity's own handler acts
        // only on 2), then redraws the icon.
        CollectionApi.collectionCreate("topic", mTopicId, mIsCollected, new
                CollectionApi.CollectionCallBack() {
                    @Override
                    public void onCollected() {
                        mIsCollected = true;
                        EventBus.getDefault().post(new EventObject(1, null));
                        mTitleBar.setNearRightDrawable(mIsCollected ? R.drawable.icon_get_p : R
                                .drawable.icon_get);
                    }

                    @Override
                    public void onInCollect() {
                        mIsCollected = false;
                        EventBus.getDefault().post(new EventObject(1, null));
                        mTitleBar.setNearRightDrawable(mIsCollected ? R.drawable.icon_get_p : R
                                .drawable.icon_get);
                    }
                });
    }

    private void initShare() {
        if (!TextUtils.isEmpty(mTopicDetailBean.shareLink)) {
            ShareManager.configPlatforms(this, null);
            String title = mTopicDetailBean.title;
            String shareUrl = mTopicDetailBean.shareLink;
            String shareContent = getString(R.string.share_content_common);
            String shareLogo = mTopicDetailBean.shareImage;
            // Share text is capped at 20 characters: a 25-character string keeps characters 0 to
            // 19.
            if (shareContent.length() > 20) shareContent = shareContent.substring(0, 20);
            ShareManager.setCommonShareContent(title, shareLogo, shareContent, shareUrl);
            ShareManager.openShareBoardOnClick(this, shareUrl, new OnShareClickCallBack(), false);
        }
    }

    private void initView() {
        // Only the two known type codes set a title; any other value leaves the title bar's
        // default text.
        if (StringUtils.isSame("1", mTopicTitle)) {
            mTitleBar.setTitle("PK");
        } else if (StringUtils.isSame("2", mTopicTitle)) {
            mTitleBar.setTitle("投票");
        }
        mTitleBar.setNearRightDrawable(R.drawable.icon_get);
        // Inflated without a parent and injected on its own, so @ViewInject fields whose views
        // live in this header resolve against it rather than the activity layout.
        mMainHeader = getLayoutInflater().inflate(R.layout.layout_topic_header, null);
        ViewUtils.inject(this, mMainHeader);
        //相关阅读
        SectionView sectionWonder = new SectionView(this);
        sectionWonder.setSectionType(SectionView.SectionType.WONDER_TOPIC);
        mLvRelate.addHeaderView(sectionWonder);
        mWonderReadAdapter = new WonderAdapter(this, mWonderReadList);
        mLvRelate.setAdapter(mWonderReadAdapter);
        mLvRelate.setOnItemClickListener(this);
        //热门精彩回复
        mSectionHotComment = new SectionView(this);
        mSectionHotComment.setSectionType(SectionView.SectionType.AWESOME_COMMENT);
        mLvHotComment.addHeaderView(mSectionHotComment);
        mHotCommentAdapter = new CommentTopicAdapter(this, mHotCommentList);
        mHotCommentAdapter.setOnReplyListener(new OnReplyCallback());
        mLvHotComment.setAdapter(mHotCommentAdapter);
        //最新评论
        mNewestAdapter = new CommentTopicAdapter(this, mNewestCommentList);
        mNewestAdapter.setOnReplyListener(new OnReplyCallback());
    }

    /**
     * 添加头部view
     */
    private void addHeaderView() {
        // The header count check makes this idempotent, since every successful detail reload,
        // including event refreshes and retries, calls it again.
        if (mLvNewestComment.getHeaderViewsCount() == 0) {
            mLvNewestComment.addHeaderView(mMainHeader);
            //最新评论
            mNewestSection = new SectionView(this);
            mNewestSection.setPadding(0, DimenUtil.dip2px(15), 0, 0);
            mNewestSection.setSectionType(SectionView.SectionType.NEWEST_COMMENT);
            mLvNewestComment.addHeaderView(mNewestSection);
            mLvNewestComment.setAdapter(mNewestAdapter);
        }
    }

    /**
     * 填充PK内容
     */
    private void fillPKContent(TopicDetailBean topicDetailBean) {
        // The presenter and its view are created once; later reloads only rebind data, so the
        // container never gets a second copy of the view.
        if (mPKPresenter == null) {
            mPKPresenter = new PkDetailHeaderPresenter();
            //添加主view
            mContainerView.addView(mPKPresenter.injectPkContentView(this));
        }
        mPKPresenter.setPkContentView(topicDetailBean, mTopicId);
        // A winner badge is shown only when the end status is true and at least two options exist;
        // equal counts choose the right side, for example 12 and 12 give isLeftWin false.
        if ((HttpStateUtil.statusStringToBoolean(topicDetailBean.end))
                && (topicDetailBean.options.size() >= 2)) {
            int leftClick = Integer.parseInt(topicDetailBean.options.get(0).click.trim());
            int rightClick = Integer.parseInt(topicDetailBean.options.get(1).click.trim());
            setWinMoneyLoaction((leftClick > rightClick));
        }
    }

    /**
     * 填充投票的内容
     */
    private void fillVoteContent(TopicDetailBean topicDetailBean) {
        if (mVotePresenter == null) {
            mVotePresenter = new VoteDetailHeaderPresenter(this);
            //添加主view
            mContainerView.addView(mVotePresenter.getRootView());
        }
        mVotePresenter.setVoteContent(topicDetailBean);
    }

    /**
     * 定位
     */
    private void setWinMoneyLoaction(boolean isLeftWin) {
        Drawable drawable;
        //根据是否支持左边的来对应的设置位置
        if (isLeftWin) {
            drawable = getResources().getDrawable(R.drawable.icon_win_left);
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_win_right);
        }
        mIvWinner.setImageDrawable(drawable);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvWinner
                .getLayoutParams();
        // The left badge is offset with a 10dp left margin, while the right badge gets 10dp of
        // right padding instead.
        if (isLeftWin) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.setMargins(DimenUtil.dip2px(10), 0, 0, 0);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mIvWinner.setPadding(0, 0, DimenUtil.dip2px(10), 0);
        }
        // Lifts the badge by half its drawable height at once (duration 0); a 40px drawable moves
        // up 20px.
        int offsetY = drawable.getIntrinsicHeight() / 2;
        mIvWinner.animate().translationY(-offsetY).setDuration(0).start();
    }

    /**
     * 填充布局View
     */
    private void fillDetailView() {
        // Called only for the first load, so event-driven reloads leave the header text and
        // WebView as they were.
        mTvTitle.setText(mTopicDetailBean.title);
        mTvTime.setText(mTopicDetailBean.endtime);
        mTvAuthor.setText(mTopicDetailBean.user_name);
        ImageLoaderUtil.loadWithDefault(mTopicDetailBean.avatar, mIvAuthorAvatar, R.drawable
                .day_topic_);
        // The participant count is the detail's view field followed by the "人参与" label.
        mTvHotCount.setText(mTopicDetailBean.view + "人参与");
        // The HTML content is trimmed before it is handed to WebViewManager for display.
        loadImageTextLayout(mTopicDetailBean.content.trim());
    }

    /**
     * 加载图文详情
     *
     * @param contentStr 图文内容
     */
    private void loadImageTextLayout(String contentStr) {
        mWebContent.setVisibility(View.VISIBLE);
        WebViewManager.initWebViewAndLoad(mWebContent, contentStr);
    }

    /**
     * 创建评论
     */
    @OnClick(R.id.btn_publish)
    public void onCreateComment(View view) {
        final String comment = mEtComment.getText().toString().trim();
        // Login is required, and rapid repeat taps are dropped before the text is checked. Nothing
        // is sent until the detail, which holds the comment id, has loaded.
        if (UserInfoUtil.checkAndLogin(this) && !FastClickUtil.isFastClick() && mTopicDetailBean != null) {
            if (TextUtils.isEmpty(comment)) {
                ToastUtil.show("输入文本为空");
            } else {
                //显示出进度条
                mVGContainer.setLoadingViewTransparent(true);
                mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_LOADING);
                LogUtil.i("mCurrSubId>>>>" + mCurrSubId + "  comment>>>" + comment);
                // mCurrSubId is "0" for a top-level comment or the sub id chosen through a reply
                // tap.
                new CommentApi().commentCreate(mTopicDetailBean.commentId, mCurrSubId, comment,
                        new CommentCallback());
            }
        }
    }

    /**
     * 获取话题详情数据
     */
    private void getTopicDetailData(final boolean isFirst) {
        //拼接URL
        final String urlStr = APIValue.topicDetail(mTopicId);
        LogUtil.i("urlStr:" + urlStr);
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.GET, urlStr,
                new VolleyResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The success state is set before the response status is checked, so a
                        // response whose state is not normal still clears the loading view while
                        // nothing is filled.
                        mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
                        LogUtil.i("话题详情 response：" + response.toString());
                        boolean normalState = HttpStateUtil.isNormalState(response);
                        JSONObject dataJO;
                        try {
                            if (normalState) {
                                dataJO = response.getJSONObject("data");
                                // The raw type string is read first and later decides between the
                                // PK and vote views through statusStringToBoolean.
                                String type = dataJO.getString("type").trim();
                                mTopicDetailBean = JSON.parseObject(dataJO.toString(), TopicDetailBean
                                        .class);
                                JSONArray userOptionsArr = dataJO.getJSONArray("userOptions");
                                // userOptions is rebuilt from the raw JSON array, dropping empty
                                // strings, in place of whatever the bean parsing put there.
                                mTopicDetailBean.userOptions.clear();
                                for (int i = 0; i < userOptionsArr.length(); i++) {
                                    String userOption = userOptionsArr.getString(i);
                                    if (!TextUtils.isEmpty(userOption)) {
                                        mTopicDetailBean.userOptions.add(userOption);
                                    }
                                }
                                if (isFirst) {
                                    fillDetailView();
                                }
                                if (HttpStateUtil.statusStringToBoolean(type)) {
                                    //PK类型
                                    fillPKContent(mTopicDetailBean);
                                } else {
                                    fillVoteContent(mTopicDetailBean);
                                }
                                //相关阅读
                                JSONArray hotReadArr = dataJO.getJSONArray("hot");
                                // The field gets the newly parsed list and the adapter is given
                                // that same reference, so onItemClick and the adapter stay in
                                // step.
                                mWonderReadList = JSON.parseArray(hotReadArr.toString(),
                                        RelativeReadBean.class);
                                // The related list is only ever made visible here, never hidden
                                // again, so an empty result leaves it in whatever state it had.
                                if (mWonderReadList.size() > 0) {
                                    mLvRelate.setVisibility(View.VISIBLE);
                                }
                                mWonderReadAdapter.notifyDataSetChanged(mWonderReadList);
                                //获取评论
                                getFirstCommentData();
                                addHeaderView();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Shows OverlapLayout's error view, whose refresh action leads back here
                        // through onEmptyRefresh.
                        mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_ERROR);
                        LogUtil.i("error:" + error.toString());
                    }
                }, null);
    }

    /**
     * 获取评论数据
     */
    private void getFirstCommentData() {
        // Comments are keyed by the detail's commentId, not by the topic id.
        new CommentApi().getFirstCommentData(mTopicDetailBean.commentId, new CommentCallback());
    }

    /**
     * 评论接口回调
     */
    private class CommentCallback implements CommentApiListener {
        @Override
        public void onLoadFirstSuccess(List<CommentBean> hotComments, String hotTotal,
                                       List<CommentBean> newComments, String newTotal) {
            //热门评论
            if (hotComments.size() > 0) {
                mLvHotComment.setVisibility(View.VISIBLE);
                mHotCommentAdapter.notifyDataSetChanged(hotComments);
                mSectionHotComment.setCount("" + hotComments.size());
            }
            //最新评论
            if (newComments.size() > 0) {
                // An empty first page keeps the previous list, so later load-more or new comments
                // still add to the same reference.
                mNewestCommentList = newComments;
                mNewestAdapter.notifyDataSetChanged(mNewestCommentList);
            }
            mNewestSection.setCount(newTotal);
            // When the first page already holds every comment, paging ends: 3 comments with total
            // "3" stop it, and total "0" also swaps in the empty-list footer text.
            if (newComments.size() == Integer.parseInt(newTotal.trim())) {
                mLvNewestComment.setHasMore(false);
                if (Integer.parseInt(newTotal.trim()) == 0) {
                    mLvNewestComment.setFooterNoMoreText("快来抢沙发吧...");
                }
            }
            // Called on every path so the list leaves its loading-footer state even when nothing
            // changed.
            mLvNewestComment.onBottomComplete();
        }

        @Override
        public void onLoadFirstFailure() {
            mLvNewestComment.onBottomComplete();
        }

        @Override
        public void onLoadMoreSuccess(List<CommentBean> moreComments) {
            LogUtil.i("onLoadMoreSuccess >>>>>" + moreComments.size());
            if (moreComments.size() > 0) {
                mNewestCommentList.addAll(moreComments);
                mNewestAdapter.notifyDataSetChanged(mNewestCommentList);
            }
            // A short page ends paging; a full page of exactly 10 keeps it on, so the next request
            // may come back empty and stop it then.
            if (moreComments.size() < mTakeInt) {
                mLvNewestComment.setHasMore(false);
            }
            mLvNewestComment.onBottomComplete();
        }

        @Override
        public void onLoadMoreFailure() {
            mLvNewestComment.onBottomComplete();
        }

        @Override
        public void onCreateCommentSuccess(CommentBean commentBean) {
            ToastUtil.show("评论成功");
            mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
            //隐藏软键盘
            InputMethodUtil.hideInputForced(TopicDetailActivity.this, mEtComment);
            //如果原来的话题评论总数为0
            if ((mTopicDetailBean.commentTotal != null) && (Integer.parseInt(mTopicDetailBean
                    .commentTotal) ==
                    0)) {
                mLvNewestComment.setFooterNoMoreText("无更多信息");
                mLvNewestComment.setHasMore(false);
                mLvNewestComment.onBottomComplete();
            }
            // The count is kept as a string; "4" becomes "5" and is shown on the newest section.
            mTopicDetailBean.commentTotal = String.valueOf(StringUtils.parseInt
                    (mTopicDetailBean.commentTotal) + 1);
            mNewestSection.setCount(mTopicDetailBean.commentTotal);
            // The new comment is inserted at index 0 so it appears at the top of the newest list.
            mNewestCommentList.add(0, commentBean);
            mNewestAdapter.notifyDataSetChanged(mNewestCommentList);
        }

        @Override
        public void onCreateCommentFailure() {
            mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the section header and is ignored; position n maps to related item n - 1.
        if (position > 0) {
            // Opens another instance of this activity for the related topic, passing its type
            // under the same key the start method uses.
            Intent intent = new Intent(TopicDetailActivity.this, TopicDetailActivity.class);
            intent.putExtra(TOPIC_ID, mWonderReadList.get(position - 1).id);
            intent.putExtra(TOPIC_TITLE, mWonderReadList.get(position - 1).type);
            PageSwitchUtil.startActivity(this, intent);
        }
    }

    /**
     * 回复点击时候的回调
     */
    private class OnReplyCallback implements CommentTopicAdapter.OnReplyListener {
        @Override
        public void onReply(String subid, String name) {
            // An empty sub id keeps the previous reply target rather than resetting it to "0".
            if (!TextUtils.isEmpty(subid)) {
                mCurrSubId = subid;
            }
            //显示软键盘
            InputMethodUtil.toggleInput(TopicDetailActivity.this);
            mEtComment.requestFocusFromTouch();
            mEtComment.requestFocus();
            // The hint names the comment being answered; the keyboard listener restores the
            // default hint when the keyboard closes.
            mEtComment.setHint("回复(" + name + "):");
        }
    }

    /**
     * 事件通知
     */
    public void onEventMainThread(EventObject object) {
        switch (object.what) {
            // Reloads with isFirst false, so only the presenter, related reads and comments
            // refresh, then the collect state is queried again.
            case 2:
                mVGContainer.setLoadingViewTransparent(true);
                mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_LOADING);
                getTopicDetailData(false);
                getTopicCollectStatus();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        if (!MainActivity.mIsForeground) {
            Intent intent = new Intent();
            intent.setClass(TopicDetailActivity.this, MainActivity.class);
            startActivity(intent);
        }
    }


    private void addKeyBoardListener() {
        final View activityRootView = findViewById(R.id.root_view);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Difference between the full window root height and this layout's height, which
                // grows when the soft keyboard takes screen space.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView
                        .getHeight();
                // 软键盘收起时重置回复对象和输入框
                if (mLastHeightDeff > 299 && heightDiff < 299) {
                    mCurrSubId = "0";
                    mEtComment.setText("");
                    mEtComment.setHint(getString(R.string.comment_input_hint));
                }
                // Stored on every layout pass so the next pass compares against the latest value.
                mLastHeightDeff = heightDiff;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the share library's SSO handler for this request code so platform
        // login started from the share board can finish.
        UMSsoHandler ssoHandler = ShareManager.mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 网络错误时候进行重新加载，首次加载未成功时按首次加载
     */
    @Override
    public void onEmptyRefresh() {
        getTopicDetailData(mTopicDetailBean == null);
    }

    /**
     * 显示出进度条
     */
    public void setProgressVisible() {
        mVGContainer.setLoadingViewTransparent(true);
        mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_LOADING);
    }

    /**
     * 隐藏进度条
     */
    public void setProgressGONE() {
        mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
    }

    /**
     * 设置输入框提示
     */
    public void setEditTextHint(String hintStr) {
        // Sets the hint, focuses the input and toggles the soft keyboard, much like a reply tap
        // but without changing mCurrSubId.
        mEtComment.setHint(hintStr);
        mEtComment.requestFocus();
        InputMethodUtil.toggleInput(this);
    }

    private class OnShareClickCallBack implements CustomShareBoard.IOnShareClickListener {
        @Override
        public void onShareClick(SHARE_MEDIA platform) {
            // Each platform click calls ShareApi.requestAddTopic with the detail's id; the board
            // opens only after onClick has found the detail and its share link.
            ShareApi.requestAddTopic(mTopicDetailBean.id);
        }
    }
}
