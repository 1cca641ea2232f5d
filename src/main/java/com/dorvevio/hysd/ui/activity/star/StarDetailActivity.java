/*
 * Shows one star's detail page: a header with a background image, name, fan count and follow
 * checkbox sits above a tab strip and a three-page ViewPager of news, travel and chat fragments.
 * onCreate reads the star id from the intent and starts two Volley requests. One fills the header
 * through initStartData; the other sets hasMember, which decides what the title bar's right button
 * opens. Touches on the root TouchCallbackLayout go through ViewPagerHeaderHelper, which calls
 * back onMove and onMoveEnded; these translate the header and pager together and switch the title
 * bar between its expanded and folded looks. Page fragments register a ScrollableListener by
 * position so drag checks can reach the visible page.
 */
package com.dorvevio.hysd.ui.activity.star;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.umeng.socialize.sso.UMSsoHandler;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.StarDetailPagerAdapter;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.bean.StarBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.social.ShareManager;
import com.dorvevio.hysd.ui.activity.MemberActivity;
import com.dorvevio.hysd.ui.fragment.QuestionFragment;
import com.dorvevio.hysd.ui.fragment.StarNewsFragment;
import com.dorvevio.hysd.ui.fragment.StarTravelFragment;
import com.dorvevio.hysd.util.DimenUtil;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.ImageLoaderUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.PopUtils;
import com.dorvevio.hysd.util.SubscribeUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.UserInfoUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.TitleBar;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.viewpagerheadscroll.TouchCallbackLayout;
import com.dorvevio.hysd.widget.viewpagerheadscroll.tools.ScrollableFragmentListener;
import com.dorvevio.hysd.widget.viewpagerheadscroll.tools.ScrollableListener;
import com.dorvevio.hysd.widget.viewpagerheadscroll.tools.ViewPagerHeaderHelper;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callback interfaces: the layout forwards raw touches, fragments report attach
 * and detach, and the header helper reports vertical moves.
 */
public class StarDetailActivity extends SwipeBackActionBarActivity implements
        TouchCallbackLayout.TouchEventListener,
        ScrollableFragmentListener,
        ViewPagerHeaderHelper.OnViewPagerTouchListener {

    /**
     * Multiplier applied to the fling-based duration in headerMoveDuration; a larger value slows
     * the settle animation.
     */
    private static final float DEFAULT_DAMPING = 1.5f;
    /**
     * Upper bound in milliseconds for header settle animations, and the duration used when the
     * gesture was not a fling.
     */
    private static final long DEFAULT_DURATION = 300L;
    /**
     * Intent extra key for the star id, read in onCreate and also put on the intent that opens
     * MemberActivity.
     */
    public static final String STARID = "starid";

    /**
     * Scroll listeners of the page fragments, keyed by page position; filled and emptied by
     * onFragmentAttached and onFragmentDetached.
     */
    private SparseArrayCompat<ScrollableListener> mScrollableListenerArrays = new SparseArrayCompat<ScrollableListener>();

    // 下滚上滚的监听器
    private ViewPagerHeaderHelper mViewPagerHeaderHelper;

    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.viewpagertab)
    private SmartTabLayout mSmartTabLayout;
    @ViewInject(R.id.header)
    private View mHeaderLayoutView;
    /**
     * Full header height in pixels; the pager is translated down by this much while the header is
     * expanded.
     */
    @ResInject(id = R.dimen.viewpager_header_height, type = ResType.DimensionPixelOffset)
    private int mHeaderHeight;
    /**
     * Height of the header strip left visible when folded, read as a pixel offset from the same
     * dimension resource as titleBarHeight.
     */
    @ResInject(id = R.dimen.titlebar_height, type = ResType.DimensionPixelOffset)
    private int mTabHeight;

    @ViewInject(R.id.title_bar)
    private TitleBar mTitleBar;
    /**
     * Upward travel over which onMove fades the title text in.
     */
    private int titleBarHeight;
    /**
     * White icons are shown over the opaque folded title bar and black ones over the expanded
     * header; headerFold and headerExpand swap them.
     */
    private Drawable leftWhiteDrawable;
    private Drawable leftBlackDrawable;
    private Drawable rightWhiteDrawable;
    private Drawable rightBlackDrawable;
    private boolean hasComment;

    @ViewInject(R.id.iv_start_background)
    ImageView mIvBackground;
    @ViewInject(R.id.rb_follow)
    CheckBox mCbFollow;
    @ViewInject(R.id.tv_star_name)
    private TextView mTvStarName;
    @ViewInject(R.id.tv_news_fans_count)
    TextView mTvFansCount;
    /**
     * Star id from the launching intent; used by both requests and handed to the pager adapter.
     */
    String mStarId;
    /**
     * Built on the first menu tap, and only when the star has a member group; it is then reused
     * and toggled.
     */
    private PopupWindow mPopupWindow;


    /**
     * System touch slop; onMoveEnded treats a drag shorter than this as having no direction.
     */
    private int mTouchSlop;
    private Interpolator mInterpolator = new DecelerateInterpolator();
    /**
     * Starts as an empty bean so code that reads it before the header response arrives does not
     * hit null; getStarHead replaces it with the parsed bean.
     */
    private StarBean mStarBean = new StarBean();
    /**
     * Set by checkStarHasMember and false until a successful response with a non-empty data array,
     * so an early menu tap goes straight to sharing.
     */
    private boolean hasMember; //是否有应援团

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_detail);
        // Must run before any view or resource field is used, because xUtils fills the @ViewInject
        // and @ResInject fields here.
        ViewUtils.inject(this);
        mStarId = getIntent().getStringExtra(STARID);
        titleBarHeight = (int) getResources().getDimension(R.dimen.titlebar_height);
        leftWhiteDrawable = getResources().getDrawable(R.drawable.selector_btn_back);
        leftBlackDrawable = getResources().getDrawable(R.drawable.selector_btn_back_black);
        rightWhiteDrawable = getResources().getDrawable(R.drawable.selector_btn_drop_list);
        rightBlackDrawable = getResources().getDrawable(R.drawable.selector_btn_drop_list_black);
        // The black back icon matches the expanded header the page starts with, the same look
        // headerExpand sets.
        mTitleBar.setLeftImageDrawable(leftBlackDrawable);
        initTitleBarEvent();
        // Both requests are asynchronous; the views below are set up without waiting, and the
        // header fills in when its response arrives.
        getStarHead(mStarId);
        checkStarHasMember();
        initHeader();
        initView();
    }

    /**
     * Fills the header views from a parsed bean and resets the title bar background to transparent
     * for the expanded header.
     */
    private void initStartData(StarBean starBean) {
        mTitleBar.setTitle(starBean.name);
        mTitleBar.setBackgroundAlpha(0);
        mTvStarName.setText(starBean.name);
        mTvFansCount.setText("" + starBean.subscribe);
        // The background prefers this image and falls back to the avatar when it is null or empty;
        // both loads use the same placeholder.
        String beijingtu = starBean.beijingtu;
        if (TextUtils.isEmpty(beijingtu)) {
            ImageLoaderUtil.loadWithDefault(starBean.avatar, mIvBackground, R.drawable.default_new_brief);
        } else {
            ImageLoaderUtil.loadWithDefault(beijingtu, mIvBackground, R.drawable.default_new_brief);
        }

        // "0" means not followed; any other value shows the checkbox as checked.
        if (starBean.is_subscribe.equals("0")) { //未关注
            mCbFollow.setChecked(false);
            mCbFollow.setText("+关注");
        } else {
            mCbFollow.setChecked(true);
            mCbFollow.setText("已关注");
        }
    }

    /**
     * 判断当前是否有应援团*
     */

    private void checkStarHasMember() {
        // Member-group list for the star; only whether it is empty matters here.
        String checkMemberUrl = APIValue.getStarMemberUrl(mStarId);
        VolleyUtil.jsonObjectRequest(checkMemberUrl, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("onResponse: " + response.toString());
                // A response whose state is not normal, or that lacks a "data" array, leaves
                // hasMember unchanged.
                if (HttpStateUtil.isNormalState(response)) {
                    JSONArray dataArr;
                    try {
                        dataArr = response.getJSONArray("data");
                        if (dataArr.length() > 0) {
                            hasMember = true;

                        } else {
                            hasMember = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only shows a toast, so hasMember keeps its previous value, which
                // is false on first load.
                ToastUtil.show(R.string.bad_network);
                LogUtil.i("onErrorResponse: " + error.toString());

            }
        });

    }

    private void initHeader() {

        // mTouchSlop is needed later by onMoveEnded to judge the drag direction.
        mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        // The activity is passed as the helper's listener; its onMoveStarted, onMove and
        // onMoveEnded implement that interface.
        mViewPagerHeaderHelper = new ViewPagerHeaderHelper(this, this);

        TouchCallbackLayout touchCallbackLayout = (TouchCallbackLayout) findViewById(R.id.layout);
        // Routes the root layout's intercept and touch calls to onLayoutInterceptTouchEvent and
        // onLayoutTouchEvent.
        touchCallbackLayout.setTouchEventListener(this);

        // Starts the pager just below the expanded header; headerExpand and headerFold keep this
        // offset tied to the header position.
        ViewCompat.setTranslationY(mViewPager, mHeaderHeight);
    }

    /**
     * Builds the tabs in the order news, travel, chat; setShareConfig relies on this order when it
     * picks a title by page index.
     */
    private void initView() {
        FragmentPagerItems pages = new FragmentPagerItems(this);
        pages.add(FragmentPagerItem.of(getString(R.string.news),
                StarNewsFragment.class));
        pages.add(FragmentPagerItem.of(getString(R.string.travel),
                StarTravelFragment.class));
        pages.add(FragmentPagerItem.of(getString(R.string.chat),
                QuestionFragment.class));

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // With three pages, a limit of 3 keeps every fragment alive instead of destroying the
        // off-screen ones.
        mViewPager.setOffscreenPageLimit(3);
        // The adapter receives the star id along with the page list.
        mViewPager.setAdapter(new StarDetailPagerAdapter(getSupportFragmentManager(),
                pages, mStarId));
        mSmartTabLayout.setViewPager(mViewPager);
        mSmartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting any tab folds the header over 400 ms, so the new page starts with only
                // the tab-height strip of the header showing.
                headerFold(400);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initTitleBarEvent() {
        // The title text starts invisible; onMove fades it in as the header slides up.
        mTitleBar.setTitleAlpha(0);
        mTitleBar.setOnBothSideClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button closes the page; the right one opens the menu or the share
                // board.
                PageSwitchUtil.finish(StarDetailActivity.this);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow(v);
            }
        });

    }

    private void showPopWindow(View v) {

        // Without a member group no popup is built, and the share board opens directly.
        if (!hasMember) {
            setShareConfig();
        } else {
            if (mPopupWindow == null) {
                // The first tap builds the popup through PopUtils, with hasMember captured at that
                // moment, and keeps the instance for later taps.
                mPopupWindow = PopUtils.showStartNewsPop(this, v,
                        new PopUtils.OnPopItemClickListener() {

                            @Override
                            public void onItemClick(int position) {
                                LogUtil.e("onItemClick>>" + position);
                                // Position 0 opens the member page with the star's name and id,
                                // and position 1 opens sharing; any other position does nothing.
                                switch (position) {
                                    case 0:
                                        if (hasMember) {
                                            Intent intent = new Intent(StarDetailActivity.this, MemberActivity.class);
                                            intent.putExtra("title", mStarBean.name);
                                            intent.putExtra(STARID, mStarBean.starid);
                                            PageSwitchUtil.startActivity(StarDetailActivity.this, intent);
                                        } else {
                                            setShareConfig();
                                        }
                                        break;
                                    case 1:
                                        setShareConfig();
                                        break;
                                }

                            }
                        }, hasMember, false);
            } else {
                // Later taps toggle the same popup, showing it 80 dp left of and 10 px below the
                // anchor button.
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    mPopupWindow.showAsDropDown(v, -DimenUtil.dip2px(80), 10);
                }
            }
        }
    }

    /**
     * Configures the share platforms, picks a title and link by the visible tab, then opens the
     * share board using the star's avatar as the logo.
     */
    private void setShareConfig() {
        ShareManager.configPlatforms(StarDetailActivity.this, null);
        String title = "";
        String shareUrl = "";
        // Indices follow the page order set in initView. The first two tabs share one fixed link,
        // and the chat tab links to this star's question list. An index outside 0 to 2 leaves the
        // title and link empty.
        switch (mViewPager.getCurrentItem()) {
            case 0:
                title = mStarBean.name + "最新资讯尽在韩娱速递";
                shareUrl = "http://url.cn/XvQyDh";
                break;
            case 1:
                title = mStarBean.name + "近期行程追踪，韩娱速递邀你加入搜查！";
                shareUrl = "http://url.cn/XvQyDh";
                break;
            case 2:
                title = mStarBean.name + "粉丝集中营，精彩互动都在韩娱速递~";
                shareUrl = APIValue.getQuestionListShareUrl(mStarBean.starid);
                break;
        }
        String shareContent = "随时随地了解oppa和女神的最新动态";
        String shareLogo = mStarBean.avatar;
        ShareManager.setCommonShareContent(title, shareLogo, shareContent, shareUrl);
        ShareManager.openShareBoard(StarDetailActivity.this, shareUrl, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result of a social-platform login started from the share board to the SDK's
        // handler for that request code; codes with no handler are ignored.
        UMSsoHandler ssoHandler = ShareManager.mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @OnClick(R.id.rb_follow)
    public void followEvent(View v) {
        // The checkbox has already flipped its checked state when this click arrives, so that new
        // state is what gets sent.
        if (UserInfoUtil.checkNativeUserOnline(this)) {
            // Until the header response arrives the bean has no follow flag, and no request is
            // sent.
            if (mStarBean.is_subscribe != null) {
                commitToChangeState(mStarBean.is_subscribe, mCbFollow.isChecked());
            }
        } else {
            // When not logged in, the checkbox is flipped back so it still matches the stored
            // state, then the login page opens.
            mCbFollow.setChecked(!mCbFollow.isChecked());
            PageSwitchUtil.startLoginActivity(this);
        }
    }

    //获取明星头部数据
    private void getStarHead(String starId) {
        String urlStr = APIValue.getStarHeadDataUrl(starId);
        LogUtil.i("urlStr:" + urlStr);
        // A GET using the cookie-sending request variant; on success the "data" object becomes the
        // bean that the follow, share and member code read.
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.GET, urlStr, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("明星详细头部 response：" + response.toString());
                if (HttpStateUtil.isNormalState(response)) {
                    try {

                        JSONObject jsonObj = response.getJSONObject("data");
                        // Replaces the placeholder bean; every later read of mStarBean sees this
                        // new instance.
                        mStarBean = JSON.parseObject(jsonObj.toString(), StarBean.class);
                        initStartData(mStarBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, leaving the empty bean and the default header in place.
                LogUtil.i("error:" + error.toString());
            }
        }, null);

    }

    /**
     * Sends a follow toggle for the star. is_subscribe is the flag before the call and checked is
     * the checkbox state after the click; both are used to roll back on failure.
     */
    private void commitToChangeState(final String is_subscribe, final boolean checked) {
        SubscribeUtil.changeSubscibe(mStarBean.starid, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.e(response.toString());
                // The success path follows the server's returned status, not the checkbox.
                if (HttpStateUtil.isNormalStateNoToast(response)) {
                    Bundle bundle = new Bundle();
                    bundle.putString(STARID, mStarBean.starid);
                    try {
                        String status = response.getJSONObject("data").getString("status");
                        String count = mStarBean.subscribe;
                        // "1" means the star is now followed and the fan count rises by one, e.g.
                        // "12" becomes "13"; otherwise it falls by one. The count is kept as a
                        // string in both the bean and the view.
                        if (status.equals("1")) {
                            ToastUtil.show("关注成功");
                            mStarBean.is_subscribe = "1";
                            mCbFollow.setText("已关注");
                            count = "" + (Integer.parseInt(count) + 1);
                            mTvFansCount.setText(count);
                            mStarBean.subscribe = count;
                        } else {
                            mStarBean.is_subscribe = "0";
                            ToastUtil.show("已取消关注");
                            mCbFollow.setText("+关注");
                            count = "" + (Integer.parseInt(count) - 1);
                            mTvFansCount.setText(count);
                            mStarBean.subscribe = count;
                        }
                        // Posts an EventObject with code 5 on the default EventBus after either
                        // outcome, so subscribers see that the follow state changed.
                        EventBus.getDefault().post(new EventObject(5,
                                null));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the bean keeps its pre-call flag and the checkbox is flipped
                // back, undoing the user's click.
                if (is_subscribe.equals("0")) {
                    mStarBean.is_subscribe = "0";
                    ToastUtil.show("网络异常,关注失败!!");
                } else {
                    mStarBean.is_subscribe = "1";
                    ToastUtil.show("网络异常,取消关注失败!!");
                }
                mCbFollow.setChecked(!checked);
            }
        });

    }


    /**
     * ***********************Header上下滚动****************************************
     */

    @Override
    public boolean onLayoutInterceptTouchEvent(MotionEvent event) {
        // Whether to intercept is decided by the helper, which is given the combined header and
        // tab heights.
        return mViewPagerHeaderHelper.onLayoutInterceptTouchEvent(event, mTabHeight + mHeaderHeight);
    }

    @Override
    public boolean onLayoutTouchEvent(MotionEvent event) {
        return mViewPagerHeaderHelper.onLayoutTouchEvent(event);
    }

    @Override
    public boolean isViewBeingDragged(MotionEvent event) {
        // Asks the listener at the current item's index whether that page's own content is being
        // dragged.
        return mScrollableListenerArrays.valueAt(mViewPager.getCurrentItem()).isViewBeingDragged(event);
    }

    /**
     * Nothing is needed when a move starts; all updates happen in onMove.
     */
    @Override
    public void onMoveStarted(float y) {
    }

    @Override
    public void onMove(float y, float yDx) {
        // The proposed header offset is the current translation plus this move's delta; 0 is fully
        // expanded and foldedY is fully folded.
        float headerTranslationY = ViewCompat.getTranslationY(mHeaderLayoutView) + yDx;
        // Example: a 300 px header and a 50 px tab strip give foldedY = -250.
        int foldedY = -mHeaderHeight + mTabHeight;

        // Past either end, the header snaps without animation to that end's state, which also sets
        // the title bar look.
        if (headerTranslationY >= 0) {
            headerExpand(0);
        } else if (headerTranslationY <= foldedY) {
            headerFold(0);
        } else {
            // Within 50 dp above the folded position the title bar background fades in. Example
            // with 50 dp = 100 px and foldedY = -250: at -200 the offset is 1 - 50/100 = 0.5,
            // giving alpha 127. Near the folded end, an alpha above 245 snaps to fully opaque.
            if (headerTranslationY > foldedY
                    && headerTranslationY <= foldedY + DimenUtil.dip2px(50)) {
                //设置背景透明渐变
                float offset = 1 - ((headerTranslationY - foldedY) / DimenUtil.dip2px(50));
                float alpha = 255 * offset;
                if (alpha > 245) {
                    alpha = 255;
                }
                mTitleBar.setBackgroundAlpha((int) alpha);
            } else {
                // Higher up, the icons stay black over the visible header.
                mTitleBar.setLeftImageDrawable(leftBlackDrawable);
                mTitleBar.setRightButtonsetBackgroundDrawable(rightBlackDrawable);
            }
            // Zero-duration animations make the header follow the finger, and the pager stays at
            // mHeaderHeight plus the offset, directly below the header.
            ViewCompat.animate(mHeaderLayoutView).translationY(headerTranslationY).setDuration(0).start();
            ViewCompat.animate(mViewPager).translationY(mHeaderHeight + headerTranslationY).setDuration(0).start();
        }
        // The title fades in over the first titleBarHeight pixels of upward travel; e.g. with a 48
        // px bar, an offset of -24 gives alpha 0.5. Beyond that range the alpha stays as last set.
        if (-headerTranslationY <= titleBarHeight) {
            float offset = -headerTranslationY / titleBarHeight;
            mTitleBar.setTitleAlpha(offset);
        }
    }

    @Override
    public void onMoveEnded(boolean isFling, float flingVelocityY) {
        float headerY = ViewCompat.getTranslationY(mHeaderLayoutView);
        // Nothing happens when the header rests at 0 or at -mHeaderHeight.
        if (headerY != 0 && headerY != -mHeaderHeight) {
            // Initial minus last Y below -mTouchSlop means the finger moved down by more than the
            // slop, so the header expands; above mTouchSlop the finger moved up and the header
            // folds.
            if (mViewPagerHeaderHelper.getInitialMotionY() - mViewPagerHeaderHelper.getLastMotionY() < -mTouchSlop) {
                // Expand
                headerExpand(headerMoveDuration(true, headerY, isFling, flingVelocityY));
            } else if (mViewPagerHeaderHelper.getInitialMotionY() - mViewPagerHeaderHelper.getLastMotionY() > mTouchSlop) {
                // Collapse
                headerFold(headerMoveDuration(false, headerY, isFling, flingVelocityY));
            } else {
                // A drag within the slop settles by position: with a 300 px header, an offset
                // above -150 expands, and anything else folds.
                if (headerY > -mHeaderHeight / 2.0f) {
                    // Expand
                    headerExpand(headerMoveDuration(true, headerY, isFling, flingVelocityY));
                } else {
                    // Collapse
                    headerFold(headerMoveDuration(false, headerY, isFling, flingVelocityY));
                }
            }
        }
    }

    /**
     * Returns the settle time in ms. For a fling it is the remaining distance divided by the speed
     * in px per ms, times DEFAULT_DAMPING, capped at DEFAULT_DURATION. Example: a 300 px header at
     * -100 expanding with velocity 2000 px/s gives 200 / 2 * 1.5 = 150 ms, and folding from -100
     * gives 75 ms.
     */
    private long headerMoveDuration(boolean isExpand, float currentHeaderY, boolean isFling, float velocityY) {
        long duration = DEFAULT_DURATION;
        if (isFling) {
            duration = (long)
                    ((isExpand ? Math.abs(mHeaderHeight) - Math.abs(currentHeaderY) : Math.abs(currentHeaderY)) /
                            (Math.abs(velocityY) / 1000.0f)
                            * DEFAULT_DAMPING);
            // A zero velocity with a nonzero distance makes the quotient infinite; the cast gives
            // Long.MAX_VALUE, and the cap brings it to 300 ms.
            if (duration > DEFAULT_DURATION) duration = DEFAULT_DURATION;
        }
        return duration;
    }

    /**
     * Moves the header up until only mTabHeight of it shows and puts the pager just below at
     * mTabHeight, tells the helper, and makes the title bar opaque with the title and white icons.
     */
    private void headerFold(long duration) {
        ViewCompat.animate(mHeaderLayoutView)
                .translationY(-mHeaderHeight + mTabHeight)
                .setDuration(duration)
                .setInterpolator(mInterpolator)
                .start();
        ViewCompat.animate(mViewPager)
                .translationY(mTabHeight)
                .setDuration(duration)
                .setInterpolator(mInterpolator)
                .start();
        mViewPagerHeaderHelper.setHeaderExpand(false);
        mTitleBar.setBackgroundAlpha(255);
        mTitleBar.setTitleAlpha(1);
        mTitleBar.setLeftImageDrawable(leftWhiteDrawable);
        mTitleBar.setRightButtonsetBackgroundDrawable(rightWhiteDrawable);
    }

    /**
     * Returns the header to 0 and the pager to mHeaderHeight, tells the helper, and makes the
     * title bar transparent with no title and black icons.
     */
    private void headerExpand(long duration) {
        ViewCompat.animate(mHeaderLayoutView)
                .translationY(0)
                .setDuration(duration)
                .setInterpolator(mInterpolator)
                .start();
        ViewCompat.animate(mViewPager)
                .translationY(mHeaderHeight)
                .setDuration(duration)
                .setInterpolator(mInterpolator)
                .start();
        mViewPagerHeaderHelper.setHeaderExpand(true);
        mTitleBar.setTitleAlpha(0);
        mTitleBar.setBackgroundAlpha(0);
        mTitleBar.setLeftImageDrawable(leftBlackDrawable);
        mTitleBar.setRightButtonsetBackgroundDrawable(rightBlackDrawable);
    }

    @Override
    public void onFragmentAttached(ScrollableListener listener, int position) {
        // Registers the fragment's listener under its page position; a later attach at the same
        // position replaces the earlier one.
        mScrollableListenerArrays.put(position, listener);
    }

    @Override
    public void onFragmentDetached(ScrollableListener listener, int position) {
        // Removes by position, whichever listener is stored there.
        mScrollableListenerArrays.remove(position);
    }

}
