/*
 * Shows one fundraiser. The fund id arrives as the FUND_LIST_ID intent extra, and loadDetail
 * fetches it through FundApi. bindDetail then fills the cover, organizer, countdown, pay-back
 * HTML, star option list and the first progress photo grid. The fetched bean is kept in detail,
 * which share, the click handlers and getImageUrls read later, so they carry real data only after
 * a successful load. OverlapLayout shows the success or error state and calls onEmptyRefresh to
 * retry the same load. When MainActivity.isRunning is false, the activity sets up RequestUtil on
 * create and starts MainActivity on destroy.
 */
package com.dorvevio.hysd.ui.activity.fund;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.CallbackConfig;
import com.dorvevio.hysd.MainActivity;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.PhotoGridAdapter;
import com.dorvevio.hysd.adapter.FundStarAdapter;
import com.dorvevio.hysd.bean.FundDetailBean;
import com.dorvevio.hysd.bean.FundStarBean;
import com.dorvevio.hysd.net.FundApi;
import com.dorvevio.hysd.net.ResultCallback;
import com.dorvevio.hysd.net.RequestUtil;
import com.dorvevio.hysd.social.ShareUtil;
import com.dorvevio.hysd.ui.activity.PhotoViewActivity;
import com.dorvevio.hysd.util.DimenUtil;
import com.dorvevio.hysd.util.FastClickUtil;
import com.dorvevio.hysd.util.ImageLoaderUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.StringUtils;
import com.dorvevio.hysd.util.TimeUtil;
import com.dorvevio.hysd.view.CircleImageView;
import com.dorvevio.hysd.view.OverlapLayout;
import com.dorvevio.hysd.view.ScrollableGridView;
import com.dorvevio.hysd.view.ScrollableListView;
import com.dorvevio.hysd.view.TimerTextView;
import com.dorvevio.hysd.web.WebViewUtil;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

public class FundDetailActivity extends SwipeBackActionBarActivity
        implements AdapterView.OnItemClickListener, OverlapLayout.OnEmptyRefreshListener {

    /**
     * Intent extra key for the fund id, which is passed to FundApi.getFundDetail and to the
     * show-all screen.
     */
    public static final String FUND_LIST_ID = "fund_list_id";
    @ViewInject(R.id.title_bar)
    private TitleBarLayout titleBar;
    @ViewInject(R.id.lv_item)
    private ScrollableListView optionListView;
    /**
     * Read once in initViews, then reused by the retry path and the show-all click.
     */
    private String fundListId;
    @ViewInject(R.id.iv_pic)
    private ImageView coverImage;
    @ViewInject(R.id.tv_content)
    private TextView contentText;
    @ViewInject(R.id.tv_count_down)
    private TimerTextView countDownText;
    @ViewInject(R.id.overlap_container)
    OverlapLayout overlapContainer;
    @ViewInject(R.id.tv_show_all_items)
    private TextView showAllItemsText;
    @ViewInject(R.id.layout_show_all_items)
    private LinearLayout showAllItemsLayout;
    @ViewInject(R.id.tv_right)
    private TextView rightText;
    @ViewInject(R.id.wv_pay_back)
    private WebView payBackWebView;
    @ViewInject(R.id.iv_avatar)
    private CircleImageView avatarImage;
    @ViewInject(R.id.tv_userName)
    private TextView userNameText;
    @ViewInject(R.id.tv_user_title)
    private TextView userTitleText;
    @ViewInject(R.id.tv_project_title)
    private TextView projectTitleText;
    @ViewInject(R.id.gv_photos)
    private ScrollableGridView photoGridView;

    /**
     * Star options of the current fund. Each successful load replaces this list with bean.options,
     * and onItemClick indexes it by list position.
     */
    List<FundStarBean> options = new ArrayList<>();
    FundStarAdapter starAdapter;
    PhotoGridAdapter imageAdapter;
    /**
     * Starts as an empty bean so that share and the click handlers have an object before the first
     * reply; a successful load replaces it.
     */
    FundDetailBean detail = new FundDetailBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the main screen is not running, the request layer is set up here with a null
        // callback, before any fetch is made.
        if (!MainActivity.isRunning) {
            RequestUtil.init((ResultCallback) null);
        }
        setContentView(R.layout.activity_fund_detail);
        // Injection must follow setContentView so the @ViewInject fields find their views, and
        // must precede initViews, which uses them.
        ViewUtils.inject(this);
        initViews();
        initListeners();
    }

    private void initViews() {
        if (getIntent() != null) {
            fundListId = getIntent().getStringExtra(FUND_LIST_ID);
        }

        // The cover takes the full screen width at a 3:2 ratio; for example, a screen 1080 px wide
        // gives 1080 x 720.
        int screenWidth = DimenUtil.getScreenWidth();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (screenWidth, screenWidth * 2 / 3);
        coverImage.setLayoutParams(params);

        // The fetch starts before initListeners builds starAdapter; bindDetail checks starAdapter
        // for null, so either order works.
        loadDetail(fundListId);
    }

    private void initListeners() {
        // The first listener goes back and the second opens the share panel.
        titleBar.setClickListeners(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share();
            }
        });

        overlapContainer.setOnEmptyRefreshListener(this);
        // The adapter starts with the empty options list; bindDetail later swaps in the loaded
        // list through setData.
        starAdapter = new FundStarAdapter(this, options);
        optionListView.setAdapter(starAdapter);
        optionListView.setOnItemClickListener(this);

        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                openPhotoView(position);

            }
        });
    }

    /**
     * Called for the first load and by onEmptyRefresh. On success it replaces detail and rebinds
     * every view; on failure it shows the error state and leaves detail as it was.
     */
    private void loadDetail(String fid) {
        FundApi.getFundDetail(fid, new ResultCallback() {

            @Override
            public void onSuccess(Object data) {
                overlapContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
                detail = (FundDetailBean) data;
                bindDetail(detail);
            }

            @Override
            public void onFailure(String message) {
                overlapContainer.setCurrState(OverlapLayout.NetState.NETWORK_ERROR);
            }
        });
    }

    /**
     * Copies the loaded bean into the views. Repeated calls reuse the existing adapters instead of
     * building new ones.
     */
    private void bindDetail(FundDetailBean bean) {
        ImageLoaderUtil.loadWithDefault(bean.image, coverImage, R.drawable.ic_default_pk);
        contentText.setText(bean.title);
        // A multi value of "1" selects the multi-choice label; any other value selects the
        // single-choice label.
        rightText.setText(StringUtils.isSame(bean.multi, "1") ? "支持多选" : "只限单选");
        ImageLoaderUtil.loadWithDefault(bean.organizer_avatar, avatarImage, R.drawable.day_topic_);
        userNameText.setText(bean.organizer_name);
        userTitleText.setText(bean.organizer_desc);
        // The show-all link appears only when there are more than five options: an optionCount of
        // 8 shows it with the count 8, while 5 hides it.
        int optionCount = StringUtils.parseInt(bean.optionCount);
        showAllItemsText.setText("查看全部" + optionCount + "个明星");
        showAllItemsLayout.setVisibility(optionCount > 5 ? View.VISIBLE : View.GONE);
        loadPayBackHtml(bean.pay_back);

        // Long.parseLong throws on a null or non-numeric value. Whether the fund has ended is
        // decided by the server's clock, not the device's.
        long serverTime = Long.parseLong(bean.server_time);
        long endTime = Long.parseLong(bean.end_time);

        // At or after end_time, the static ended label is shown and no timer starts.
        if (serverTime >= endTime) {
            countDownText.setText("已结束");
        } else {
            countDownText.setTimes(TimeUtil.getCountDown(endTime, serverTime * 1000));
            countDownText.run();
        }

        // options is reassigned rather than refilled, so onItemClick indexes the same list the
        // adapter holds.
        options = bean.options;
        if (starAdapter == null) {
            starAdapter = new FundStarAdapter(this, options);
            optionListView.setAdapter(starAdapter);
        } else {
            starAdapter.setData(options);
        }

        // Only the first progress entry is used: its desc becomes the project title and its images
        // feed the photo grid. With no entries, both keep their previous content.
        if (detail.progress.size() != 0) {
            projectTitleText.setText(detail.progress.get(0).desc);
            if (imageAdapter == null) {
                imageAdapter = new PhotoGridAdapter(detail.progress.get(0).image);
                photoGridView.setAdapter(imageAdapter);
            } else {
                imageAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * The web view is set up again before each load. The transparent colour is set first and is
     * then replaced by the item shape drawable as the background.
     */
    private void loadPayBackHtml(String payBack) {
        WebViewUtil.init(payBackWebView);
        payBackWebView.setVisibility(View.VISIBLE);
        WebViewUtil.loadHtml(payBackWebView, payBack);
        payBackWebView.setBackgroundColor(getResources().getColor(R.color.translate));
        payBackWebView.setBackgroundResource(R.drawable.shape_fund_item);
    }

    /**
     * Opens the tapped star option and passes its id, star name and the fund title. Taps that
     * FastClickUtil reports as too fast are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!FastClickUtil.isFastClick()) {
            Intent intent = new Intent(this, FundOptionActivity.class);
            intent.putExtra(FundOptionActivity.OPTION_ID_KEY, options.get(position).id);
            intent.putExtra(FundOptionActivity.TITLE_KEY, options.get(position).starName);
            intent.putExtra("fund_title", detail.title);
            PageSwitchUtil.startActivity(this, intent);
        }
    }

    /**
     * An attend_status of 0 selects the general share texts, and any other parsed value selects
     * the user-specific ones; for example, "2" uses share_user_title and share_user_desc. Both
     * cases share the same share_url.
     */
    final void share() {
        int status = StringUtils.parseInt(detail.attend_status);
        String title = (status == 0) ? detail.share_title : detail.share_user_title;
        String desc = (status == 0) ? detail.share_desc : detail.share_user_desc;

        ShareUtil.init((Activity) this, (CallbackConfig.ICallbackListener) null);
        String url = detail.share_url;
        ShareUtil.setShareContent(title, null, desc, url);
        ShareUtil.openShare(this, url, false);
    }

    /**
     * Bound through annotation injection. The only case passes fundListId from the intent, not
     * detail.id, to the show-all screen.
     */
    @OnClick({R.id.layout_show_all_items})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_show_all_items:
                Intent intent = new Intent(this, FundShowAllItemActivity.class);
                intent.putExtra("fund_id", fundListId);
                intent.putExtra("fund_title", detail.title);
                PageSwitchUtil.startActivity(this, intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the check in onCreate: if the main screen was not running, closing this page
        // starts MainActivity.
        super.onDestroy();
        if (!MainActivity.isRunning) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onEmptyRefresh() {
        loadDetail(fundListId);
    }

    /**
     * Both entries read from detail, so before a load succeeds they pass the empty bean's values.
     */
    @OnClick({R.id.layout_schedule, R.id.layout_rule})
    private void onActionClick(View view) {
        if (!FastClickUtil.isFastClick()) {
            switch (view.getId()) {
                case R.id.layout_schedule:
                    Intent intent = new Intent(this, FundScheduleActivity.class);
                    intent.putExtra("fundraiser_id", detail.id);
                    PageSwitchUtil.startActivity(this, intent);
                    break;

                case R.id.layout_rule:
                    intent = new Intent(this, FundRuleActivity.class);
                    intent.putExtra("KEY_FUND_FULE", detail.rule);
                    PageSwitchUtil.startActivity(this, intent);
                    break;
            }
        }
    }

    /**
     * Passes the full URL list and the tapped index, so the viewer opens at that photo.
     */
    private void openPhotoView(int position) {
        Intent intent = new Intent(FundDetailActivity.this, PhotoViewActivity.class);
        intent.putStringArrayListExtra("PICTURE_URLS", getImageUrls());
        intent.putExtra("CURR_ITEM", position);
        PageSwitchUtil.startActivity(FundDetailActivity.this, intent);
    }

    /**
     * Collects the url of each image in the first progress entry in grid order, so each index
     * matches its photoGridView position.
     */
    public ArrayList<String> getImageUrls() {
        ArrayList<String> imageUrls = new ArrayList<>();
        for (int i = 0; i < detail.progress.get(0).image.size(); i++) {
            imageUrls.add(detail.progress.get(0).image.get(i).url);
        }
        return imageUrls;
    }
}
