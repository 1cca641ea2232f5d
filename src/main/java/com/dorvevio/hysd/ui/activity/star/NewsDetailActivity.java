/*
 * Shows one news item on a detail screen and lets the reader vote on it, bookmark it, share it and
 * comment on it. onCreate reads the item id from the launching intent, starts the detail and
 * bookmark-status requests, then builds the list headers and adapters those responses will fill.
 * The detail response fills mNewDetail and mMediaList, renders the header through fillView, then
 * chains the vote-status request and the first page of comments. CommentCallback feeds the hot and
 * newest comment lists, paging and posting. OnReplyCallback and the keyboard listener share
 * mCurrSubId, which picks the comment a new post replies to.
 */
package com.dorvevio.hysd.ui.activity.star;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;
import com.dorvevio.hysd.MainActivity;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.CommentTopicAdapter;
import com.dorvevio.hysd.adapter.WonderAdapter;
import com.dorvevio.hysd.bean.CommentBean;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.bean.MediaBean;
import com.dorvevio.hysd.bean.NewDetailBean;
import com.dorvevio.hysd.bean.RelativeReadBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.controler.WebViewManager;
import com.dorvevio.hysd.net.CollectionApi;
import com.dorvevio.hysd.net.CommentApi;
import com.dorvevio.hysd.net.CommentApiListener;
import com.dorvevio.hysd.net.ShareApi;
import com.dorvevio.hysd.net.UserApi;
import com.dorvevio.hysd.social.CustomShareBoard;
import com.dorvevio.hysd.social.ShareManager;
import com.dorvevio.hysd.ui.activity.PhotoViewActivity;
import com.dorvevio.hysd.ui.activity.VideoActivity;
import com.dorvevio.hysd.util.AnimationUtils;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends AutoHideInputCommentActivity implements View.OnClickListener {
    /**
     * Intent extra key carrying the news id; this screen reads it in onCreate and also sets it
     * when opening a related item as a new instance of itself.
     */
    public static    final String NEW_ID         = "newid";
    //标题栏
    @ViewInject(R.id.titlebar)
    private          Titlebar2    mTitleBar;
    /**
     * Related-reading list; its section header occupies position 0, so item positions are shifted
     * by one against mRelateList.
     */
    @ViewInject(R.id.lv_related_read)
    private          ScrollableListView mLvRelate;
    @ViewInject(R.id.lv_quote)
    private          ScrollableListView mLvHotComment;
    /**
     * Main scrolling list: it carries the news header view, the newest-comment section and the
     * newest comments, and pages further comments in from its bottom.
     */
    @ViewInject(R.id.lv_newest_comment)
    private          AutoLoadMoreListView mLvNewestComment;
    /**
     * Overlay whose state switches between loading, success and error screens over the content;
     * posting a comment and event refreshes reuse it with a transparent loading view.
     */
    @ViewInject(R.id.overlap_container)
    private          OverlapLayout mVGContainer;
    //webview
    @ViewInject(R.id.layout_webview)
    private          FrameLayout  mWebViewContainer;
    /**
     * Used both for the video page (type 2) and for rich text-and-image content (type 3).
     */
    @ViewInject(R.id.webView_video)
    private          WebView      mWebView;
    //video
    @ViewInject(R.id.view_player_video)
    private          View         mViewPlayerVideo;
    //header
    private          View         mMainHeader;
    /**
     * This and the following header fields are injected from mMainHeader in initView, not from the
     * activity layout.
     */
    @ViewInject(R.id.tv_titles)
    private          TextView     mTvTitle;
    @ViewInject(R.id.tv_author)
    private          TextView     mTvAuthor;
    @ViewInject(R.id.iv_ding)
    private          ImageView    mIvDing;
    @ViewInject(R.id.tv_ding)
    private          TextView     mTvDing;
    @ViewInject(R.id.iv_cai)
    private          ImageView    mIvCai;
    @ViewInject(R.id.tv_cai)
    private          TextView     mTvCai;
    @ViewInject(R.id.tv_time)
    private          TextView     mTvTime;
    @ViewInject(R.id.tv_content)
    private          TextView     mTvContent;
    //image
    @ViewInject(R.id.layout_media)
    private          View         mImageContainer;
    @ViewInject(R.id.iv_media)
    private          ImageView    mIvMedia;
    @ViewInject(R.id.tv_media_num)
    private          TextView     mTvMediaNum;
    //send
    @ViewInject(R.id.et_input)
    private          EditText     mEtComment;
    //相关读物
    private          WonderAdapter mWonderReadAdapter;
    //热门评论
    private          CommentTopicAdapter mHotCommentAdapter;
    /**
     * Kept as a field so the first comment load can write the hot-comment count into it.
     */
    private          SectionView  mSectionHotComment;
    //最新评论
    private          SectionView  mNewestSection;
    /**
     * Wraps mNewestCommentList; every change to that list is followed by notifyDataSetChanged with
     * the current list, because the field can be replaced by the first comment load.
     */
    private          CommentTopicAdapter mNewestAdapter;
    /**
     * Replaced wholesale by the detail response; the related adapter is then refreshed with the
     * new list in addCommentHeaderView.
     */
    private          List<RelativeReadBean> mRelateList      = new ArrayList<RelativeReadBean>();
    private          List<CommentBean> mNewestCommentList = new ArrayList<CommentBean>();
    /**
     * Filled only for types 1 and 2; element 0 is the image shown or the video URL played, and the
     * whole list is handed to the full-screen photo viewer.
     */
    private          ArrayList<MediaBean> mMediaList        = new ArrayList<MediaBean>();
    /**
     * Created empty so click handlers can read it before the detail response arrives; fields are
     * set one by one from the response.
     */
    private          NewDetailBean mNewDetail         = new NewDetailBean();

    /**
     * Also keys the bookmark, vote-status and detail requests.
     */
    private          String       mNewId;
    //图片加载的状态
    private          boolean      isPhotoLoaded;
    //监听软件盘
    private          int          mLastHeightDeff;

    /**
     * Id of the comment being replied to; DEFAULT_SUB_ID means a top-level comment. Reset when the
     * keyboard hides.
     */
    private          String       mCurrSubId          = DEFAULT_SUB_ID;

    //单张图片
    private final String TYPE_IMAGE     = "1";
    //收藏
    public static final String IN_COLLECT = "0";
    /**
     * Page size for loading more newest comments; a page shorter than this ends paging.
     */
    private static final String DEFAULT_SUB_ID = "0";
    private static final int TAKE_LIMIT = 10;
    /**
     * Current bookmark state, sent to the bookmark request so it knows which way to toggle.
     */
    private boolean mIsCollected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When the main screen is not in the foreground, a user status check runs here, and
        // onDestroy opens the main screen on the way out.
        super.onCreate(savedInstanceState);
        if (!MainActivity.mIsForeground) {
            UserApi.checkUserStatus(null);
        }
        // Layout must be set and injected before anything below touches the views; the network
        // requests start before initView, and initView has to have built the adapters before their
        // callbacks use them.
        setContentView(R.layout.activity_new_detail);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        mNewId = getIntent().getStringExtra(NEW_ID);
        getNewDetailData();
        getNewsCollectionStatus();
        initView();
        initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the bus so events are no longer delivered to a finished activity.
        EventBus.getDefault().unregister(this);
        if (!MainActivity.mIsForeground) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Bus callback on the main thread. For events whose what is 2, it shows a see-through loading
     * overlay and reloads the vote and bookmark states; getPlusStatus clears the overlay in both
     * its success and error paths.
     */
    public void onEventMainThread(EventObject event) {
        if (event.what == 2) {
            mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_LOADING);
            mVGContainer.setLoadingViewTransparent(true);
            getPlusStatus();
            getNewsCollectionStatus();
        }
    }

    private void initEvent() {
        mTitleBar.setOnAllClickListener(this);
        addKeyBoardListener();
        // The section header sits at position 0, so position 1 maps to mRelateList index 0; the
        // header tap itself is ignored.
        mLvRelate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    Intent intent = new Intent(NewsDetailActivity.this, NewsDetailActivity.class);
                    intent.putExtra(NewsDetailActivity.NEW_ID, mRelateList.get(position - 1).id);
                    PageSwitchUtil.startActivity(NewsDetailActivity.this, intent);
                }
            }
        });

        //上拉加载
        mLvNewestComment.setOnLoadMoreDataListener(new OnLoadMoreDataListener() {
            @Override
            public void loadMoreData() {
                // Paging needs the id of the last loaded comment as the cursor, so nothing is
                // requested while the list is empty.
                if (mNewDetail == null || mNewestCommentList.size() == 0) {
                    return;
                }
                // Asks for up to TAKE_LIMIT comments after the last loaded id; the result arrives
                // in CommentCallback.onLoadMoreSuccess.
                new CommentApi().getMoreCommentData(mNewDetail.comment_id, mNewestCommentList.get(mNewestCommentList.size() - 1).id, TAKE_LIMIT, new CommentCallback());
            }
        });
    }

    /**
     * Builds headers and adapters with empty data. The related and hot lists get their section
     * header before their adapter, so list positions include it.
     */
    private void initView() {
        //loading
        mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_LOADING);
        mTitleBar.setVisiableType(Titlebar2.VisibleType.All_Visiable);
        //news header
        mMainHeader = getLayoutInflater().inflate(R.layout.layout_news_detail_header, null);
        ViewUtils.inject(this, mMainHeader);
        //wonder
        SectionView sectionWonder = new SectionView(this);
        sectionWonder.setSectionType(SectionView.SectionType.WONDER_NEWS);
        mLvRelate.addHeaderView(sectionWonder);
        mWonderReadAdapter = new WonderAdapter(this, mRelateList);
        mLvRelate.setAdapter(mWonderReadAdapter);
        //hot comment
        mSectionHotComment = new SectionView(this);
        mSectionHotComment.setPadding(0, DimenUtil.dip2px(15), 0, 0);
        mSectionHotComment.setSectionType(SectionView.SectionType.AWESOME_COMMENT);
        mLvHotComment.addHeaderView(mSectionHotComment);
        mHotCommentAdapter = new CommentTopicAdapter(this, new ArrayList<CommentBean>());
        mHotCommentAdapter.setOnReplyListener(new OnReplyCallback());
        mLvHotComment.setAdapter(mHotCommentAdapter);
        //newest comment
        mNewestSection = new SectionView(this);
        mNewestSection.setPadding(0, DimenUtil.dip2px(15), 0, 0);
        mNewestSection.setSectionType(SectionView.SectionType.NEWEST_COMMENT);
        mNewestAdapter = new CommentTopicAdapter(this, mNewestCommentList);
        mNewestAdapter.setOnReplyListener(new OnReplyCallback());
        mLvNewestComment.addHeaderView(mMainHeader);
        // Until comments arrive, the newest list shows only the news header; addCommentHeaderView
        // later adds the newest section and attaches mNewestAdapter.
        mLvNewestComment.setAdapter(null);
    }


    /**
     * 添加 自定义header
     *
     * @param hotComments
     *         热门评论数据
     */
    private void addCommentHeaderView(List<CommentBean> hotComments) {
        //相关阅读
        if (mRelateList.size() > 0) {
            mLvRelate.setVisibility(View.VISIBLE);
        }
        mWonderReadAdapter.notifyDataSetChanged(mRelateList);

        //热门评论
        if (hotComments.size() > 0) {
            mLvHotComment.setVisibility(View.VISIBLE);
        }
        mHotCommentAdapter.notifyDataSetChanged(hotComments);

        //最新评论
        mLvNewestComment.addHeaderView(mNewestSection);
        mLvNewestComment.setAdapter(mNewestAdapter);
    }

    /**
     * 填充view
     */
    private void fillView() {
        mTvTitle.setText(mNewDetail.title);
        mTvAuthor.setText(mNewDetail.author);
        mTvTime.setText(mNewDetail.time);
        mTvContent.setText(StringUtils.replaceNBSP(mNewDetail.content));
        mTvDing.setText(mNewDetail.good);
        mTvCai.setText(mNewDetail.bad);
        initPlusStatus();
        //type判断
        int typeInt = Integer.parseInt(mNewDetail.type.trim());
        switch (typeInt) {
            case 1:
                if (mMediaList.size() == 0) {
                    mImageContainer.setVisibility(View.GONE);
                } else {
                    mImageContainer.setVisibility(View.VISIBLE);
                    mWebViewContainer.setVisibility(View.GONE);

                    ViewGroup.LayoutParams lp = mImageContainer.getLayoutParams();
                    //16:9 of the screen's width
                    lp.height = DimenUtil.getSizeByScale(DimenUtil.getScreenWidth(), 16, 9);

                    // The listener only flips isPhotoLoaded on completion; a failed or cancelled
                    // load leaves taps on the image disabled.
                    ImageLoaderUtil.loadCallBackAndDefault(mMediaList.get(0).url, mIvMedia, R.drawable.default_news_detail, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            isPhotoLoaded = true;
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });
                    // The count label is filled in every time but only shown for more than one
                    // image; with three images it reads the format with 3 inserted.
                    String format = "共%1$s张";
                    if (mMediaList.size() > 1) {
                        mTvMediaNum.setVisibility(View.VISIBLE);
                    } else {
                        mTvMediaNum.setVisibility(View.GONE);
                    }
                    mTvMediaNum.setText(String.format(format, mMediaList.size()));
                }
                break;
            case 2:
                if (mMediaList.size() == 0) {
                    mWebViewContainer.setVisibility(View.GONE);
                } else {
                    mImageContainer.setVisibility(View.GONE);
                    mWebViewContainer.setVisibility(View.VISIBLE);
                    initVideoWebView();
                }
                break;
            case 3:
                mImageContainer.setVisibility(View.GONE);
                mWebViewContainer.setVisibility(View.VISIBLE);
                // The content string itself is the HTML; mTvContent is hidden so the text is not
                // shown twice.
                initImageTextWebView(mNewDetail.content);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The back, bookmark and share icons of the title bar all route here through
        // setOnAllClickListener.
        switch (v.getId()) {
            case R.id.iv_title_left:
                PageSwitchUtil.finish(this);
                break;
            case R.id.iv_title_near_right:
                // Bookmarking needs a logged-in user (checkAndLogin may start the login flow) and
                // skips rapid repeat taps.
                if (UserInfoUtil.checkAndLogin(this) && !FastClickUtil.isFastClick()) {
                    addCollection();
                }
                break;
            case R.id.iv_title_right:
                addShare();
                break;
        }
    }

    /**
     * 只加载文字和图片
     */
    private void initImageTextWebView(String contentStr) {
        mTvContent.setVisibility(View.GONE);
        mViewPlayerVideo.setVisibility(View.GONE);
        // Nothing is loaded into the webview for empty content; the container stays visible but
        // blank.
        if (!TextUtils.isEmpty(contentStr)) {
            WebViewManager.initWebView(mWebView);
            WebViewManager.loadData(mWebView, contentStr);
        }
    }

    /**
     * video webview 初始化
     */
    private void initVideoWebView() {
        // Webview and tap overlay get the same full-width 16:9 size, so the overlay covers the
        // video area exactly.
        WebViewManager.initWebView(mWebView);
        //16:9
        ViewGroup.LayoutParams params = mWebView.getLayoutParams();
        params.height = DimenUtil.getSizeByScale(DimenUtil.getScreenWidth(), 16, 9);
        params.width = DimenUtil.getScreenWidth();
        mWebView.setLayoutParams(params);
        mViewPlayerVideo.setLayoutParams(params);

        // The overlay keeps its background until the page finishes, then turns transparent so the
        // loaded page shows through while the overlay still has its click handler.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mViewPlayerVideo.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        //加载视频播放url
        mWebView.loadUrl(mMediaList.get(0).url);

    }

    /**
     * Opens the full-screen player with the first media URL; the overlay is only sized and shown
     * over the video for type 2 items that have media.
     */
    @OnClick(R.id.view_player_video)
    public void gotoPlayer(View v) {
        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra("video_url", mMediaList.get(0).url);
        PageSwitchUtil.startActivity(this, intent);
    }

    /**
     * 浏览大图
     */
    @OnClick(R.id.iv_media)
    public void onMediaClick(View view) {
        //只有单个图片以及图片加载完成才会有响应
        if (mNewDetail.type.trim().equals(TYPE_IMAGE) && isPhotoLoaded) {
            Intent intent = new Intent(this, PhotoViewActivity.class);
            intent.putParcelableArrayListExtra("FULL_MEDIA", mMediaList);
            PageSwitchUtil.startActivity(this, intent);
        }
    }

    /**
     * Handles taps on both the icon and the count of each vote button.
     */
    @OnClick({R.id.iv_ding, R.id.tv_ding, R.id.iv_cai, R.id.tv_cai})
    public void attendNew(View view) {
        //检查登录
        if (!UserInfoUtil.checkAndLogin(this) || FastClickUtil.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.tv_ding:
            case R.id.iv_ding:
                // Votes only once: status "0" means not yet voted. The local status changes before
                // the request answers, so a second tap does nothing even while the request is
                // pending. Up-votes store "1" and down-votes store "2", the same values
                // initPlusStatus checks.
                if (mNewDetail.plusStatus.trim().equals("0")) {
                    newsPlus();
                    // Optimistic update: the shown count goes up at once, and the server reply
                    // only resets the icon through initPlusStatus.
                    setPlusStatus(true);
                    AnimationUtils.plusAnimation(mIvDing);
                    mNewDetail.plusStatus = "1";
                }
                break;
            case R.id.tv_cai:
            case R.id.iv_cai:
                if (mNewDetail.downStatus.trim().equals("0")) {
                    newsReduce();
                    setCaiStatus(true);
                    AnimationUtils.plusAnimation(mIvCai);
                    mNewDetail.downStatus = "2";
                }
        }
    }


    /**
     * 设置顶踩状态
     */
    private void initPlusStatus() {
        //已顶
        switch (Integer.parseInt(mNewDetail.plusStatus.trim())) {
            case 0:
                setPlusImage(false);
                break;
            case 1:
                setPlusImage(true);
                break;
        }
        //已踩
        switch (Integer.parseInt(mNewDetail.downStatus.trim())) {
            case 0:
                setCaiImage(false);
                break;
            case 2:
                setCaiImage(true);
                break;
        }
    }

    /**
     * @param isPressed
     *         是否按下
     */
    private void setPlusStatus(boolean isPressed) {
        // Adjusts the shown count from its own text, so a label of "12" becomes "13" when pressed.
        // The label must hold a plain integer.
        setPlusImage(isPressed);
        int i = isPressed ? Integer.parseInt(mTvDing.getText().toString().trim()) + 1 : Integer.parseInt(mTvDing.getText().toString().trim()) - 1;
        mTvDing.setText(String.valueOf(i));
    }

    /**
     * 设置顶
     */
    private void setPlusImage(boolean isPressed) {
        if (isPressed) {
            mIvDing.setBackgroundResource(R.drawable.zan_big_left_p);
        } else {
            mIvDing.setBackgroundResource(R.drawable.zan_big_left_n);
        }
    }

    /**
     * @param isPressed
     *         是否按下
     */
    private void setCaiStatus(boolean isPressed) {
        // Same as setPlusStatus, for the down-vote count and icon.
        setCaiImage(isPressed);
        int i = isPressed ? Integer.parseInt(mTvCai.getText().toString().trim()) + 1 : Integer.parseInt(mTvCai.getText().toString().trim()) - 1;
        mTvCai.setText(String.valueOf(i));
    }

    /**
     * 设置踩
     */
    private void setCaiImage(boolean isPressed) {
        if (isPressed) {
            mIvCai.setBackgroundResource(R.drawable.zan_big_right_p);
        } else {
            mIvCai.setBackgroundResource(R.drawable.zan_big_right_n);
        }
    }

    /**
     * Forwards results from the share login screens to the social SDK handler for that request
     * code; without this, share sign-in through another app never completes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = ShareManager.mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 添加分享
     */
    private void addShare() {
        // Sharing is offered only once the detail response has set shareLink.
        if (mNewDetail.shareLink != null) {
            ShareManager.configPlatforms(this, null);
            String shareTitle = mNewDetail.title;
            String shareUrl = mNewDetail.shareLink;
            String shareContent = "随时随地了解oppa和女神的最新动态";
            String shareLogo = mNewDetail.thumb;
            // Clips the share text to at most 20 characters before handing it to the share
            // manager.
            if (shareContent.length() > 20) {
                shareContent = shareContent.substring(0, 20);
            }
            ShareManager.setShareContent(shareTitle, shareLogo, shareContent, shareUrl, false);
            // The share board reports the chosen platform to OnShareClickCallBack, which records
            // the share on the server.
            ShareManager.openShareBoardOnClick(this, shareUrl, new OnShareClickCallBack(), false);
        }
    }

    /**
     * 设置显示图标状态
     *
     * @param isCollected
     *         是否已收藏
     */
    private void setCollectionStatus(boolean isCollected) {
        // Keeps the flag and the title-bar icon in step; both the status request and the toggle
        // callbacks go through here.
        mIsCollected = isCollected;
        mTitleBar.setNearRightDrawable(isCollected ? R.drawable.icon_get_p : R.drawable.icon_get);
    }

    /**
     * 添加收藏
     */
    private void addCollection() {
        // Sends the current state so the server toggles it; each callback posts a bus event with
        // what 1 and then sets the icon to the new state.
        CollectionApi.collectionCreate("news", mNewId, mIsCollected, new CollectionApi.CollectionCallBack() {
            @Override
            public void onCollected() {
                EventBus.getDefault().post(new EventObject(1, null));
                setCollectionStatus(true);
            }

            @Override
            public void onInCollect() {
                EventBus.getDefault().post(new EventObject(1, null));
                setCollectionStatus(false);
            }
        });
    }

    /**
     * 获取 新闻详情
     */
    private void getNewDetailData() {
        // Loads the item with the session cookie. On a normal response it parses the fields, fills
        // the view, then chains the vote-status and first-comment requests.
        String urlStr = APIValue.newDetail(mNewId);
        LogUtil.i("新闻详情 urlStr:" + urlStr);
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.GET, urlStr, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                boolean normalState = HttpStateUtil.isNormalState(response);
                try {
                    if (normalState) {
                        JSONObject dataObj = response.getJSONObject("data");
                        // Replaces the list reference; the related adapter is refreshed with the
                        // new list in addCommentHeaderView.
                        mRelateList = JSON.parseArray(dataObj.getJSONArray("relate").toString(), RelativeReadBean.class);
                        // Each getString throws JSONException when a key is absent, which skips
                        // the rest of this block, including the rendering and follow-up requests.
                        mNewDetail.id = dataObj.getString("id");
                        mNewDetail.title = dataObj.getString("title");
                        mNewDetail.content = dataObj.getString("content");
                        mNewDetail.author = dataObj.getString("author");
                        mNewDetail.area = dataObj.getString("area");
                        mNewDetail.type = dataObj.getString("type");
                        mNewDetail.time = dataObj.getString("time");
                        mNewDetail.click = dataObj.getString("click");
                        mNewDetail.good = dataObj.getString("good");
                        mNewDetail.bad = dataObj.getString("bad");
                        mNewDetail.commentTotal = dataObj.getString("commentTotal");
                        mNewDetail.comment_id = dataObj.getString("comment_id");
                        mNewDetail.plusStatus = dataObj.getString("plusStatus");
                        mNewDetail.downStatus = dataObj.getString("downStatus");
                        mNewDetail.shareLink = dataObj.getString("shareLink");
                        mNewDetail.thumb = dataObj.getString("thumb");

                        JSONArray mediaArr = dataObj.getJSONArray("media");
                        // Media is read only for type 1 (image id, url, title) and type 2 (video
                        // type, html, title, url); other types leave mMediaList empty.
                        int typeInt = Integer.parseInt(mNewDetail.type.trim());
                        switch (typeInt) {
                            //type = 1
                            case 1:
                                for (int i = 0; i < mediaArr.length(); i++) {
                                    JSONObject mediaObj = mediaArr.getJSONObject(i);
                                    MediaBean mediaBean = new MediaBean();
                                    mediaBean.id = mediaObj.getString("id");
                                    mediaBean.url = mediaObj.getString("url");
                                    mediaBean.title = mediaObj.getString("title");
                                    mMediaList.add(mediaBean);
                                }
                                break;
                            //type = 2 一张视频
                            case 2:
                                for (int i = 0; i < mediaArr.length(); i++) {
                                    JSONObject mediaObj = mediaArr.getJSONObject(i);
                                    MediaBean mediaBean = new MediaBean();
                                    mediaBean.type = mediaObj.getString("type");
                                    mediaBean.html = mediaObj.getString("html");
                                    mediaBean.title = mediaObj.getString("title");
                                    mediaBean.url = mediaObj.getString("url");
                                    mMediaList.add(mediaBean);
                                }
                                break;
                        }
                        // The overlay is cleared before rendering, and fillView needs type and
                        // media parsed first; the comment request needs comment_id.
                        mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
                        //填充头部的数据
                        fillView();
                        getPlusStatus();
                        //获取评论数据
                        new CommentApi().getFirstCommentData(mNewDetail.comment_id, new CommentCallback());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the error screen and a network toast.
                mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_ERROR);
                ToastUtil.show(R.string.bad_network);
            }
        }, null);
    }

    /**
     * 获取 新闻数据的收藏状态
     */
    private void getNewsCollectionStatus() {
        // Runs only for a user who is logged in locally; otherwise the icon keeps its default
        // state.
        if (UserInfoUtil.checkNativeUserOnline(this)) {
            String url = APIValue.getCollectionStatus(mNewId, "news");
            VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.GET, url, new VolleyResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    if (HttpStateUtil.isNormalStateNoToast(response)) {
                        try {
                            //status 为 0 表示未收藏
                            if (response.getJSONObject("data").getString("status").equals(IN_COLLECT)) {
                                setCollectionStatus(false);
                            } else {
                                setCollectionStatus(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.e(error.toString());
                }
            }, null);
        }
    }


    /**
     * 顶 新闻
     */
    private void newsPlus() {
        // Posts the up-vote with the news id; on a normal reply the returned status replaces
        // plusStatus and the icons are redrawn, while the count keeps its optimistic value.
        String urlStr = APIValue.newPlus();
        Map<String, String> params = new HashMap<String, String>();
        params.put("news_id", mNewDetail.id);

        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST, urlStr, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("new plus reponse:" + response.toString());
                if (HttpStateUtil.isNormalState(response)) {
                    try {
                        String status = response.getJSONObject("data").getString("status");
                        mNewDetail.plusStatus = status;
                        initPlusStatus();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i("new plus error:" + error.toString());
                ToastUtil.show(R.string.bad_network);
            }
        }, params);
    }

    /**
     * 踩 新闻
     */
    private void newsReduce() {
        // Posts the down-vote; the returned status replaces downStatus and goes through the same
        // icon redraw as the up-vote.
        String urlStr = APIValue.newReduce();
        Map<String, String> params = new HashMap<String, String>();
        params.put("news_id", mNewDetail.id);

        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST, urlStr, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("踩新闻 reponse:" + response.toString());
                if (HttpStateUtil.isNormalState(response)) {
                    try {
                        String status = response.getJSONObject("data").getString("status");
                        mNewDetail.downStatus = status;
                        initPlusStatus();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i("new plus error:" + error.toString());
                ToastUtil.show(R.string.bad_network);
            }
        }, params);
    }


    /**
     * 获取 顶踩 状态
     */
    private void getPlusStatus() {
        // Skipped for users who are not logged in. Both callbacks set the overlay to success,
        // which also ends the transparent loading started by onEventMainThread.
        if (UserInfoUtil.checkNativeUserOnline(this)) {
            String urlStr = APIValue.newPlusStatus(mNewId);
            VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.GET, urlStr, new VolleyResponseListener() {

                @Override
                public void onResponse(JSONObject response) {
                    LogUtil.i("plusStatus reponse:" + response.toString());
                    mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
                    if (HttpStateUtil.isNormalStateNoToast(response)) {
                        try {
                            String plusStatus = response.getJSONObject("data").getString("plusStatus");
                            // Both values come from the same data object and are stored before one
                            // redraw.
                            String downStatus = response.getJSONObject("data").getString("downStatus");
                            mNewDetail.plusStatus = plusStatus;
                            mNewDetail.downStatus = downStatus;
                            initPlusStatus();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
                    LogUtil.i("plusStatus error:" + error.toString());
                    ToastUtil.show(R.string.bad_network);
                }
            }, null);
        }
    }

    @OnClick(R.id.btn_send)
    public void onCreateComment(View view) {
        // Posts the trimmed text as a reply to mCurrSubId, or as a top-level comment when that is
        // still DEFAULT_SUB_ID.
        String comment = mEtComment.getText().toString().trim();
        //首先判断用户是否登录
        if (UserInfoUtil.checkAndLogin(this) && !FastClickUtil.isFastClick()) {
            if (TextUtils.isEmpty(comment)) {
                ToastUtil.show("输入文本为空");
            } else {
                // The transparent loading overlay blocks input until CommentCallback reports
                // success or failure, and both paths reset it.
                mVGContainer.setLoadingViewTransparent(true);
                mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_LOADING);
                new CommentApi().commentCreate(mNewDetail.comment_id, mCurrSubId, comment, new CommentCallback());
            }
        }
    }

    /**
     * 当软件盘弹出的时候发送的监听状态
     */
    private void addKeyBoardListener() {
        //注册布局变化监听
        final View activityRootView = findViewById(R.id.root_view);
        // Global layout fires on every layout pass, including keyboard show and hide.
        activityRootView.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The height the content loses to the window, mostly the keyboard. With a
                        // 1920 px root and an 1100 px content view the difference is 820, taken as
                        // keyboard open.
                        int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                        //高度差大于299视为软键盘弹出
                        if (mLastHeightDeff > 299 && heightDiff < 299) {
                            //当软件盘回收的时候重置回复状态
                            mCurrSubId = DEFAULT_SUB_ID;
                            mEtComment.setText("");
                            mEtComment.setHint(getString(R.string.comment_input_hint));
                        }
                        // Stored after the check so the next pass compares against this one.
                        mLastHeightDeff = heightDiff;
                    }
                });
    }

    /**
     * Receives every comment API result for this screen: first load, paging and posting. Each path
     * calls onBottomComplete or resets the overlay so the loading indicators end.
     */
    private class CommentCallback implements CommentApiListener {
        @Override
        public void onLoadFirstSuccess(List<CommentBean> hotComments, String hotTotal, List<CommentBean> newComments, String newTotal) {
            LogUtil.i("评论数据获取完成最新 newTotal ：" + newTotal + " hotTotal>>>" + hotTotal);
            // Hot comments go to their own list and count; an empty hot list keeps that list
            // hidden.
            if (hotComments.size() > 0) {
                mLvHotComment.setVisibility(View.VISIBLE);
                mHotCommentAdapter.notifyDataSetChanged(hotComments);
                mSectionHotComment.setCount("" + hotComments.size());
            }

            if (newComments.size() > 0) {
                // The adapter is refreshed with the new list reference, since the field is
                // replaced here.
                mNewestCommentList = newComments;
                mNewestAdapter.notifyDataSetChanged(mNewestCommentList);
            }
            mNewestSection.setCount(newTotal);

            //没有更多的时候
            if (newComments.size() == Integer.parseInt(newTotal.trim())) {
                mLvNewestComment.setHasMore(false);
                //当评论 newTotal 是空的时候
                if (Integer.parseInt(newTotal.trim()) == 0) {
                    mLvNewestComment.setFooterNoMoreText("快来抢沙发吧...");
                }
            }
            mLvNewestComment.onBottomComplete();
            // Builds the remaining headers only after the first comment page, so the newest
            // section and adapter appear once there is a result.
            addCommentHeaderView(hotComments);
        }

        @Override
        public void onLoadFirstFailure() {
            mLvNewestComment.onBottomComplete();
        }

        @Override
        public void onLoadMoreSuccess(List<CommentBean> moreComments) {
            // Appends to the shared list; a page shorter than TAKE_LIMIT, for example 7 of 10,
            // means the server has no more and paging stops.
            if (moreComments.size() > 0) {
                mNewestCommentList.addAll(moreComments);
                mNewestAdapter.notifyDataSetChanged(mNewestCommentList);
            }
            //数据加载完成
            if (moreComments.size() < TAKE_LIMIT) {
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
            InputMethodUtil.hideInputForced(NewsDetailActivity.this, mEtComment);
            //评论之前没有数据的时候

            if (mNewDetail.commentTotal != null && Integer.parseInt(mNewDetail.commentTotal) == 0) {
                mLvNewestComment.setFooterNoMoreText("无更多信息");
                mLvNewestComment.setHasMore(false);
                mLvNewestComment.onBottomComplete();
            }
            //当前的评论总数
            mNewDetail.commentTotal = String.valueOf(StringUtils.parseInt(mNewDetail.commentTotal) + 1);
            mNewestSection.setCount(mNewDetail.commentTotal);
            //最新的数据
            mNewestCommentList.add(0, commentBean);
            mNewestAdapter.notifyDataSetChanged(mNewestCommentList);
        }

        @Override
        public void onCreateCommentFailure() {
            mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
        }
    }

    /**
     * Records a share on the server with the news id, whichever platform was picked.
     */
    private class OnShareClickCallBack implements CustomShareBoard.IOnShareClickListener {

        @Override
        public void onShareClick(SHARE_MEDIA platform) {
            ShareApi.requestAddNews(mNewDetail.id);
        }
    }

    /**
     * 点击回复的时候调用
     */
    private class OnReplyCallback implements CommentTopicAdapter.OnReplyListener {
        @Override
        public void onReply(String subid, String name) {
            if (!TextUtils.isEmpty(subid)) {
                mCurrSubId = subid;
            }
            // Toggles the keyboard rather than forcing it open, so it depends on the keyboard
            // being closed at this point.
            InputMethodUtil.toggleInput(NewsDetailActivity.this);
            mEtComment.requestFocusFromTouch();
            mEtComment.requestFocus();
            mEtComment.setHint("回复(" + name + "):");
        }
    }
}
