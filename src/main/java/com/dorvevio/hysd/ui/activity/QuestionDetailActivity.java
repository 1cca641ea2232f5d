/*
 * Shows one question with its pictures, who liked it and its comments, and lets a signed-in user
 * like it, comment on it, reply to a comment, collect it, share it or report it. onCreate reads
 * the question id and comment-thread id from the intent and builds the views. The list header
 * holds the question details and a three-column picture grid, and the list rows are comments.
 * onResume starts the network loads: the question itself, the first page of comments, and, for a
 * logged-in user, the like and collection states. Those callbacks fill mQuestionBean, mCommentList
 * and isCollected, which the click handlers then read. Actions that edit the question wait until
 * mQuestionBean has loaded, and successful changes set isDataChanged so that onDestroy can post an
 * event to other subscribers.
 */
package com.dorvevio.hysd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.CommentTopicAdapter;
import com.dorvevio.hysd.bean.CommentBean;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.bean.ImageBean;
import com.dorvevio.hysd.bean.QuestionBean;
import com.dorvevio.hysd.bean.UserInfo;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.net.CollectionApi;
import com.dorvevio.hysd.net.ShareApi;
import com.dorvevio.hysd.social.CustomShareBoard;
import com.dorvevio.hysd.social.ShareManager;
import com.dorvevio.hysd.util.DialogUtils;
import com.dorvevio.hysd.util.DimenUtil;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.ImageLoaderUtil;
import com.dorvevio.hysd.util.InputMethodUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.PlusQuestionUtil;
import com.dorvevio.hysd.util.PopUtils;
import com.dorvevio.hysd.util.QuestionParseUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.UserInfoUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.CircleImageView;
import com.dorvevio.hysd.view.ScrollableGridView;
import com.dorvevio.hysd.view.SquareImageView;
import com.dorvevio.hysd.view.TitleBar;
import com.dorvevio.hysd.view.emoji.ParseEmojiMsgUtil;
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

public class QuestionDetailActivity extends SwipeBackActionBarActivity implements
        OnLoadMoreDataListener {

    /**
     * onActivityResult only handles results with this request code, and it expects them to carry a
     * "comment" parcelable that goes to the top of the list.
     */
    public static final int REQUEST_CODE = 1054;

    /**
     * Intent extra keys: QUESTION_ID names the question id, and COMMENT_ID names the id used in
     * every comment-thread URL, including load-more paging.
     */
    public static String QUESTION_ID = "question";
    public static String COMMENT_ID = "comment_id";
    @ViewInject(R.id.lv_quote)
    private AutoLoadMoreListView mListView;
    /**
     * Draws the picture grid from mImageList, which it reads on every draw, so replacing that list
     * and notifying is enough to refresh the grid.
     */
    PictureAdapter mPictureAdapter;
    /**
     * The total from the server's "new.total" field, compared with the loaded count to decide
     * whether more comments remain.
     */
    private int mCommentCount = 0;
    /**
     * Collection state, set by getQuestionStatus and by the addCollection callbacks. It is passed
     * to the popup and to the collection API, which uses it to pick between adding and removing.
     */
    private boolean isCollected;
    @ViewInject(R.id.tv_editor)
    private TextView mTvEditor;
    @ViewInject(R.id.title_bar)
    private TitleBar mTitleBar;
    @ViewInject(R.id.loading)
    private View mLoading;
    /**
     * When this is empty, no comment requests are made at all.
     */
    private String mCommentId;
    private QuestionBean mQuestionBean;
    private List<ImageBean> mImageList = new ArrayList<>();
    private List<CommentBean> mCommentList = new ArrayList<CommentBean>();
    /**
     * Set after a successful like, a posted comment or a returned comment. onDestroy reads it to
     * decide whether to notify other screens.
     */
    private boolean isDataChanged = false;
    private boolean isPraiseOk = true;
    /**
     * "0" until a reply target is chosen. After that it holds the last non-empty subid passed to
     * onReply, until a comment is posted.
     */
    private String mSubId = "0";
    private boolean isCommentLoaded = false;
    private String mQuestionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        // Binds the annotated fields of the content view. It must run after setContentView and
        // before any of those fields is touched.
        ViewUtils.inject(this);

        // Stays visible until getQuestionData parses a question. On a failed load it is never
        // hidden.
        mLoading.setVisibility(View.VISIBLE);
        mQuestionId = getIntent().getStringExtra(QUESTION_ID);
        mCommentId = getIntent().getStringExtra(COMMENT_ID);

        // initView must run first because it binds the header views and the grid that later loads
        // fill.
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Like and collection state belong to a user, so they are only fetched when someone is
        // logged in.
        if (UserInfoUtil.checkNativeUserOnline(this)) {
            questionPointState();
            getQuestionStatus();
        }
        if (!TextUtils.isEmpty(mCommentId)) {
            getCommentData();
        }
        // The question is reloaded on every resume, so the header shows fresh data after returning
        // from another screen.
        getQuestionData();
    }

    private void initView() {
        View header = getLayoutInflater().inflate(
                R.layout.header_question_detail, null);
        // Binds the annotated fields found in the header. This happens before the grid is built
        // and before the header is attached to the list.
        ViewUtils.inject(this, header);
        initGridPicture();
        // On older platforms ListView only accepts header views added before setAdapter, so this
        // call comes first.
        mListView.addHeaderView(header);
        // The adapter starts with the same list instance this activity fills. getCommentData later
        // swaps the list and passes the new one through notifyDataSetChanged.
        mCommentAdapter = new CommentTopicAdapter(this, mCommentList);
        mListView.setAdapter(mCommentAdapter);
        mListView.setOnLoadMoreDataListener(this);
        mCommentAdapter.setOnReplyListener(new OnReplyCallback());
    }

    CommentTopicAdapter mCommentAdapter;
    @ViewInject(R.id.grid_container)
    private FrameLayout mGridContainer;

    private void initGridPicture() {
        mPictureAdapter = new PictureAdapter();
        // The grid is built in code and placed inside the list header, with three columns and 5dp
        // gaps both ways.
        ScrollableGridView gridView = new ScrollableGridView(this);
        gridView.setNumColumns(3);
        gridView.setVerticalSpacing(DimenUtil.dip2px(5));
        gridView.setHorizontalSpacing(DimenUtil.dip2px(5));
        gridView.setAdapter(mPictureAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The URL list is collected from all images at click time, so the viewer always
                // gets the full set. For example, tapping the third picture sends CURR_ITEM 2.
                ArrayList<String> urlList = new ArrayList<String>();
                for (ImageBean imageBean : mImageList) {
                    urlList.add(imageBean.url);
                }
                Intent intent = new Intent(QuestionDetailActivity.this,
                        PhotoViewActivity.class);
                intent.putStringArrayListExtra(
                        "PICTURE_URLS", urlList);
                intent.putExtra("CURR_ITEM", position);
                PageSwitchUtil.startActivity(QuestionDetailActivity.this,
                        intent);
            }
        });
        // Full width and content height, so the grid grows with the number of picture rows.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mGridContainer.addView(gridView, lp);
    }

    private void initEvent() {
        // The left title button closes the screen, and the right one opens the
        // collect/share/report popup.
        mTitleBar.setOnBothSideClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageSwitchUtil.finish(QuestionDetailActivity.this);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop(v);
            }
        });
    }

    // ======================网络请求================================

    @ViewInject(R.id.iv_plus)
    private ImageView mIvPlus;
    @ViewInject(R.id.civ_avatar)
    private CircleImageView mIvAvatar;
    @ViewInject(R.id.tv_created_at)
    private TextView mTvCreateTime;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_content)
    private TextView mTvContent;
    @ViewInject(R.id.tv_plus_brief)
    private TextView mTvPlusBrief;

    @OnClick(R.id.btn_plus)
    public void btnPlusQuestion(View v) {
        // isPraiseOk stays false while a like request is in flight, so repeated taps cannot send
        // overlapping toggles. Both callbacks set it back to true, whatever the response state.
        // The response edits the question's likers, so nothing is sent before the question loads.
        if (UserInfoUtil.checkAndLogin(this) && isPraiseOk && mQuestionBean != null) {
            isPraiseOk = false;
            PlusQuestionUtil.plusQuestion(mQuestionId, "1",
                    new VolleyResponseListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtil.e(response.toString());
                            if (HttpStateUtil.isNormalStateNoToast(response)) {
                                try {
                                    // The current user's name is used to edit the local
                                    // comma-separated liker string, so nothing has to be fetched
                                    // again.
                                    UserInfo userInfo = UserInfoUtil
                                            .getUserInfo();
                                    String name = userInfo.name;

                                    String status = response.getJSONObject("data")
                                            .getString("status");
                                    // Status "1" means the question is now liked, and the name is
                                    // put at the front. For example, "A" becomes "B,A" when B
                                    // likes it.
                                    if (status.equals("1")) { // 赞
                                        mIvPlus.setImageResource(R.drawable.icon_zan_pressed);
                                        mQuestionBean.plusname = name
                                                + ","
                                                + mQuestionBean.plusname;
                                    } // 取消赞
                                    else {
                                        mIvPlus.setImageResource(R.drawable.icon_zan);
                                        // On unlike, "name," is removed first, for an entry
                                        // followed by another; otherwise the bare name is removed.
                                        // For example, "B,A" minus B gives "A", and "A,B" minus B
                                        // gives "A,". That trailing comma adds no extra name when
                                        // split.
                                        if (mQuestionBean.plusname.contains(name
                                                + ",")) {
                                            mQuestionBean.plusname = mQuestionBean.plusname
                                                    .replace(name + ",", "");

                                        } else if (mQuestionBean.plusname
                                                .contains(name)) {
                                            mQuestionBean.plusname = mQuestionBean.plusname
                                                    .replace(name, "");

                                        }

                                    }
                                    // Updates the liker summary from the edited string.
                                    setPlusCount();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                isDataChanged = true;
                            }
                            isPraiseOk = true;
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastUtil.show(R.string.bad_network);
                            LogUtil.e(error.getMessage());
                            isPraiseOk = true;
                        }
                    }, v);

        }
    }

    @ViewInject(R.id.et_input)
    private EditText mEtComment;

    @OnClick(R.id.btn_publish)
    public void btnPublish(View v) {
        commentCreate();
    }

    // 评论
    private void commentCreate() {
        // The comment goes under the question's comment id, so it waits for the question.
        if (UserInfoUtil.checkAndLogin(this) && mQuestionBean != null) {
            String comment = mEtComment.getText().toString();
            if (TextUtils.isEmpty(comment)) {
                ToastUtil.show("评论内容不能为空");
                return;
            } else {
                // Both response callbacks hide the loading view again.
                mLoading.setVisibility(View.VISIBLE);

                Map<String, String> params = new HashMap<String, String>();
                // sub_id is "0" for a top-level comment. For a reply it holds the id chosen in
                // OnReplyCallback, and goes back to "0" once the reply is posted.
                params.put("comment_id", mQuestionBean.comment_id);
                params.put("sub_id", mSubId);
                params.put("comment", comment);

                String url = APIValue.commentCreate();
                VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST,
                        url, new VolleyResponseListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                mLoading.setVisibility(View.GONE);
                                if (HttpStateUtil.isNormalState(response)) {
                                    try {
                                        // The server sends back the new comment in "data". It is
                                        // parsed and put at index 0, so the newest comment shows
                                        // first.
                                        String comment = response.getJSONObject(
                                                "data").toString();
                                        CommentBean commentBean = JSON.parseObject(
                                                comment, CommentBean.class);
                                        mCommentList.add(0, commentBean);
                                        mCommentAdapter.notifyDataSetChanged(mCommentList);

                                        ToastUtil.show("评论完成!");
                                        // Clears the box and its reply hint and resets mSubId, so
                                        // the next post is a top-level comment again.
                                        mEtComment.setText("");
                                        mEtComment.setHint(getString(R.string.bottom_input_hint));
                                        mSubId = "0";
                                        InputMethodUtil.hideInput(QuestionDetailActivity.this);

                                        isDataChanged = true;
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a network error the text and mSubId are kept, so a retry
                                // sends the same comment to the same target.
                                ToastUtil.show(R.string.bad_network);
                                LogUtil.e(error.toString());
                                mLoading.setVisibility(View.GONE);
                            }
                        }, params);
            }
        }
    }

    /**
     * 填充view
     */
    private void fillView() {
        // Loads can finish in any order, so nothing is drawn without a parsed question.
        if (mQuestionBean != null) {

            mTvEditor.setText(mQuestionBean.user_name);
            mTvCreateTime.setText(mQuestionBean.created_at);
            mTvTitle.setText(mQuestionBean.title);
            String content = mQuestionBean.content;
            // Turns emoji codes in the content into inline images before it is shown.
            SpannableString spannableString = ParseEmojiMsgUtil
                    .getExpressionString(this, content);
            mTvContent.setText(spannableString);
            ImageLoaderUtil.loadAvatar(mQuestionBean.user_avatar, mIvAvatar);
            // Replaces the field the grid adapter reads, so one notify redraws all the pictures.
            mImageList = mQuestionBean.imageList;
            mPictureAdapter.notifyDataSetChanged();
            setPlusCount();
        }
    }

    /**
     * Needs mQuestionBean to be non-null, which both callers ensure. For example, "A,B,C" splits
     * into three names and shows "A等 3人点赞". An empty string sets the view to INVISIBLE, which
     * keeps its space in the layout.
     */
    private void setPlusCount() {
        String plusname = mQuestionBean.plusname;
        if (TextUtils.isEmpty(plusname)) {
            mTvPlusBrief.setVisibility(View.INVISIBLE);
        } else {
            mTvPlusBrief.setVisibility(View.VISIBLE);
            String[] names = plusname.split(",");
            mTvPlusBrief.setText(names[0] + "等 " + names.length + "人点赞");
        }
    }

    @Override
    public void loadMoreData() {
        // Called by the list when it is scrolled to the bottom while it still has more to load.
        getMoreCommentData();
    }

    /**
     * 加载更多、
     */
    private void getMoreCommentData() {
        // The id of the last loaded comment is the paging cursor, so this depends on a first page
        // already being in mCommentList.
        String url = APIValue.getMoreCommentUrl(mCommentId, mCommentList.get(
                mCommentList.size() - 1).id, APIValue.DATA_LIMIT);

        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.GET, url,
                new VolleyResponseListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.i("onResponse: " + response.toString());
                        mListView.onBottomComplete();
                        if(HttpStateUtil.isNormalState(response)){
                            try {
                                JSONArray commentArr = response.getJSONObject("data").getJSONArray("comments");
                                List<CommentBean> moreList = new ArrayList<>();
                                moreList = JSON.parseArray(
                                        commentArr.toString(), CommentBean.class);
                                // A page shorter than the limit means the end was reached. For
                                // example, with a limit of 10 and 7 comments returned, loading
                                // more stops.
                                if (moreList.size() < APIValue.DATA_LIMIT) {
                                    mListView.setHasMore(false);
                                }
                                if (moreList.size() > 0) {
                                    mCommentList.addAll(moreList);
                                    mCommentAdapter.addAll(moreList);
                                }
                                isCommentLoaded = true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        mListView.onBottomComplete();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(R.string.bad_network);
                        mListView.onBottomComplete();
                        LogUtil.i("onErrorResponse: " + error.toString());
                    }
                }, null);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without data are ignored, so a cancelled screen adds nothing.
        if (requestCode == REQUEST_CODE && data != null) {
            CommentBean commentBean = data
                    .getParcelableExtra("comment");
            // A comment sent back from another screen is put at the top, the same way a comment
            // posted here is.
            mCommentList.add(0, commentBean);
            mCommentAdapter.notifyDataSetChanged(mCommentList);

            isDataChanged = true;
        }
    }

    /**
     * Creates a new square, center-cropped image view for each cell and ignores the recycled view.
     * Each cell shows the default picture until its own image loads.
     */
    private class PictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public Object getItem(int i) {
            // Nothing reads items or ids; the click handler only uses the position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            SquareImageView imageView = new SquareImageView(
                    QuestionDetailActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderUtil.loadWithDefault(mImageList.get(position).url,
                    imageView, R.drawable.default_new_brief);
            return imageView;
        }
    }

    /**
     * Switches the input box into reply mode for the chosen comment.
     */
    private class OnReplyCallback implements CommentTopicAdapter.OnReplyListener {
        @Override
        public void onReply(String subid, String name) {
            // An empty subid keeps the previous target. This is "0" if none was chosen yet, or the
            // last reply target otherwise.
            if(!TextUtils.isEmpty(subid)){
                mSubId = subid;
            }
            // Opens the keyboard and focuses the box, and the hint shows who the reply goes to.
            InputMethodUtil.toggleInput(QuestionDetailActivity.this);
            mEtComment.requestFocusFromTouch();
            mEtComment.requestFocus();
            mEtComment.setHint("回复(" + name +"):");
        }
    }

    /**
     * 初始化评论
     */
    private void getCommentData() {
        String url = APIValue.getCommentUrl(mCommentId);
        LogUtil.e(url);
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.GET, url,
                new VolleyResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (HttpStateUtil.isNormalState(response)) {
                            try {
                                JSONObject newObj = response.getJSONObject(
                                        "data").getJSONObject("new");
                                JSONArray newCommentArr = newObj
                                        .getJSONArray("comments");
                                // An empty total leaves the previous count in place.
                                String newTotal = newObj.getString("total");
                                if (!TextUtils.isEmpty(newTotal)) {
                                    mCommentCount = Integer.parseInt(newTotal);
                                }
                                // Replaces the list reference itself, and the adapter receives the
                                // new list in the next call.
                                mCommentList = JSON.parseArray(
                                        newCommentArr.toString(),
                                        CommentBean.class);
                                // Paging stops when everything is loaded or fewer than four came
                                // back. For example, with a total of 3 and 3 loaded it stops, and
                                // with a total of 20 and 10 loaded paging stays on.
                                if(mCommentList.size() == mCommentCount || mCommentList.size() < 4){
                                    mListView.setHasMore(false);
                                    mListView.onBottomComplete();
                                }
                                mCommentAdapter.notifyDataSetChanged(mCommentList);
                                isCommentLoaded = true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(R.string.bad_network);
                        LogUtil.i("onErrorResponse: " + error.toString());
                    }
                }, null);
    }

    /**
     * 初始化问题详情
     */
    private void getQuestionData() {
        String urlStr = APIValue
                .questionDetail(mQuestionId);
        LogUtil.i("getQuestionData>>>>>>>>mQuestionId" + mQuestionId);
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.GET, urlStr,
                new VolleyResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The NoToast check means an abnormal state fails silently and leaves the
                        // loading view up.
                        if (HttpStateUtil.isNormalStateNoToast(response)) {
                            LogUtil.e(response.toString());
                            try {
                                mQuestionBean = QuestionParseUtil
                                        .parseQuestionBean(response
                                                .getJSONObject("data"));

                                mLoading.setVisibility(View.GONE);
                                // fillView runs only after mQuestionBean is set, so the likes and
                                // pictures come from this response.
                                fillView();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(R.string.bad_network);
                        LogUtil.e(error.getMessage());
                    }
                }, null);
    }

    /**
     * 查看用户是否点赞
     */
    private void questionPointState() {
        // Only sets the like icon; the liker names come from the question data.
        String urlStr = APIValue.questionPointState(mQuestionId);
        LogUtil.i("用户点Y赞状态 urlStr:" + urlStr);
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.GET, urlStr,
                new VolleyResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (HttpStateUtil.isNormalState(response)) {
                            try {
                                JSONObject data = response
                                        .getJSONObject("data");
                                String status = data.getString("status");
                                int statusFlag = Integer.parseInt(status);
                                // Status 0 shows the plain icon and 1 the pressed one. Any other
                                // value leaves the icon as it is.
                                switch (statusFlag) {
                                    case 0: // 没赞过
                                        mIvPlus.setImageResource(R.drawable.icon_zan);
                                        break;
                                    case 1: // 赞过
                                        mIvPlus.setImageResource(R.drawable.icon_zan_pressed);
                                        break;
                                    default:
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.i("用户点赞状态 error:" + error.toString());
                    }
                }, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Other screens are only told to refresh when a like or comment actually succeeded here.
        if (isDataChanged) {
            EventBus.getDefault().post(
                    new EventObject(9, null));
        }
    }

    /**
     * 分享
     */
    private void initShare() {
        // Without a share link, or before the question has loaded, there is nothing to share, so
        // no share board is opened.
        if (mQuestionBean == null || TextUtils.isEmpty(mQuestionBean.shareLink)) {
            return;
        }
        // Platforms are configured before the share content is set and the board opened.
        ShareManager.configPlatforms(this, null);

        String title = mQuestionBean.title;
        String shareUrl = mQuestionBean.shareLink;
        String shareBrief = "随时随地了解oppa和女神的最新动态";
        // The brief is cut to at most 20 characters before it is handed to the share content.
        if (shareBrief.length() > 20){
            shareBrief = shareBrief.substring(0, 20);
        }
        ShareManager.setCommonShareContent(title, null, shareBrief, shareUrl);
        // The callback reports the share to the server once a platform is picked.
        ShareManager.openShareBoardOnClick(this, shareUrl, new OnShareClickCallBack(), false);
    }

    /**
     * 显示收藏、分享、举报弹窗
     * @param v
     */
    private void showPop(View v) {
        // The popup gets isCollected so it can show the current collection state. Positions 0, 1
        // and 2 map to collect, share and report.
        PopupWindow popupWindow = PopUtils.showChatDetailPop(this, v, new PopUtils.OnPopItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position){
                    case 0:
                        // 收藏
                        if(UserInfoUtil.checkAndLogin(QuestionDetailActivity.this)){
                            addCollection();
                        }
                        break;
                    case 1:
                        // 分享
                        initShare();
                        break;
                    case 2:
                        // 举报
                        DialogUtils.showReportDialog(QuestionDetailActivity.this, mQuestionId, "1",
                                "");
                        break;
                    default:
                        break;
                }
            }
        }, isCollected);
        // Opens below the title-bar button, shifted 80dp left and 10 pixels down.
        popupWindow.showAsDropDown(v, -DimenUtil.dip2px(80), 10);
    }

    /**
     * 收藏
     */
    private void addCollection(){
        // The current flag lets the API choose between adding and removing. Each callback flips
        // the local flag and posts an event so collection lists can update.
        CollectionApi.collectionCreate("question",mQuestionId, isCollected, new CollectionApi.CollectionCallBack() {
            @Override
            public void onCollected() {
                isCollected = true;
                EventBus.getDefault().post(
                        new EventObject(1, null));
            }

            @Override
            public void onInCollect() {
                isCollected = false;
                EventBus.getDefault().post(
                        new EventObject(1, null));
            }
        });
    }

    /**
     * 获取问题收藏状态
     */
    private void getQuestionStatus(){
        // Status "0" means not collected, and any other value counts as collected. On error the
        // flag keeps its old value.
        String url = APIValue.getCollectionStatus(mQuestionId,"question");
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.GET, url, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if(HttpStateUtil.isNormalStateNoToast(response)){
                    try {
                        JSONObject data = response.getJSONObject("data");
                        String status = data.getString("status");
                        if(status.equals("0")){
                            isCollected = false;
                        } else {
                            isCollected = true;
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
        },null);
    }

    /**
     * Share click call back.
     */
    private class OnShareClickCallBack implements CustomShareBoard.IOnShareClickListener {

        @Override
        public void onShareClick(SHARE_MEDIA platform) {
            // Each pick of a share platform sends a share record for this question, but only when
            // a question id is known.
            if (!TextUtils.isEmpty(mQuestionId)) {
                ShareApi.requestAddQuestion(mQuestionId);
            }
        }

    }

}
