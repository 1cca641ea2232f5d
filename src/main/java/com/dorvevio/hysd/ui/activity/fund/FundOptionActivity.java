/*
 * Shows one star option of a fund and lets the user support it. The option id and title arrive as
 * intent extras; OptionResultCallback stores the fetched FundOptionBean in option, and showOption
 * fills the cover, countdown, support count, progress, rank and pay-back HTML. Supporting first
 * runs FundApi.check behind a loading dialog: code 1 moves on to the order check screen with the
 * whole bean, and code 2 shows the server message in an alert. The page registers on EventBus in
 * onCreate and unregisters in onDestroy, and an event whose what is 9002 reloads the option.
 */
package com.dorvevio.hysd.ui.activity.fund;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.CallbackConfig;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.CodeBean;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.bean.FundOptionBean;
import com.dorvevio.hysd.net.FundApi;
import com.dorvevio.hysd.net.OptionApi;
import com.dorvevio.hysd.net.ResultCallback;
import com.dorvevio.hysd.social.ShareUtil;
import com.dorvevio.hysd.util.DimenUtil;
import com.dorvevio.hysd.util.ImageLoaderUtil;
import com.dorvevio.hysd.util.LoadingDialogManager;
import com.dorvevio.hysd.util.NetworkUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.StringUtils;
import com.dorvevio.hysd.util.TimeUtil;
import com.dorvevio.hysd.util.FastClickUtil;
import com.dorvevio.hysd.view.OverlapLayout;
import com.dorvevio.hysd.view.ProgressCornerView;
import com.dorvevio.hysd.view.TimerTextView;
import com.dorvevio.hysd.web.WebViewUtil;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.TitleBarLayout;

import de.greenrobot.event.EventBus;

public class FundOptionActivity extends SwipeBackActionBarActivity implements OverlapLayout.OnEmptyRefreshListener {

    /**
     * Intent extra keys for the option id and the title bar text, which FundDetailActivity fills.
     */
    public static String OPTION_ID_KEY = "fund_option";
    public static String TITLE_KEY = "fund_title_bar";
    @ViewInject(R.id.title_bar)
    private TitleBarLayout titleBar;
    @ViewInject(R.id.overlap_container)
    private OverlapLayout overlapContainer;
    @ViewInject(R.id.iv_pic)
    private ImageView coverImage;
    @ViewInject(R.id.tv_content)
    private TextView contentText;
    @ViewInject(R.id.tv_support_count)
    private TextView supportCountText;
    @ViewInject(R.id.progress)
    private ProgressCornerView progressView;
    @ViewInject(R.id.tv_count_down)
    private TimerTextView countDownText;
    @ViewInject(R.id.tv_target_population)
    private TextView targetPopulationText;
    @ViewInject(R.id.tv_rank)
    private TextView rankText;
    @ViewInject(R.id.tv_difference)
    private TextView differenceText;
    @ViewInject(R.id.tv_diff_desc)
    private TextView diffDescText;
    @ViewInject(R.id.tv_limit_count)
    private TextView limitCountText;
    @ViewInject(R.id.tv_unit_price)
    private TextView unitPriceText;
    @ViewInject(R.id.wv_pay_back)
    private WebView payBackWebView;

    /**
     * Built on the first call to showAlert; later calls reuse it.
     */
    private AlertDialog alertDialog;
    /**
     * An empty bean until the first load succeeds, so share, the rule entry and support read empty
     * fields before then.
     */
    private FundOptionBean option = new FundOptionBean();
    private String optionId = "";
    private String fundTitle = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_option);
        ViewUtils.inject(this);
        // Registered before the first load; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        loadOptionDetail();
        initHeader();
        initListeners();
    }

    private void initHeader() {
        String title = getIntent().getStringExtra(TITLE_KEY);
        // fund_title is not displayed here; it is kept only to pass on to the order check screen.
        fundTitle = getIntent().getStringExtra("fund_title");
        titleBar.setTitleTxt(title);
        // Same 3:2 cover as the fund detail page: the width is the screen width and the height two
        // thirds of it.
        int screenWidth = DimenUtil.getScreenWidth();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (screenWidth, screenWidth * 2 / 3);
        coverImage.setLayoutParams(params);
    }

    private void initListeners() {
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
    }

    /**
     * Reads the option id from the intent on every call, so both the retry and the 9002 event
     * reload the same option.
     */
    private void loadOptionDetail() {
        optionId = getIntent().getStringExtra(OPTION_ID_KEY);
        OptionApi.getOptionDetail(optionId, new OptionResultCallback());
    }

    private void showOption() {
        // Binding is skipped when the callback delivered null data.
        if (option != null) {
            ImageLoaderUtil.loadWithDefault(option.image, coverImage, R.drawable.ic_default_pk);
            contentText.setText(option.desc);

            // Parsing throws on a null or non-numeric time. At or past end_time by server time,
            // the ended label shows and no timer starts.
            long serverTime = Long.parseLong(option.server_time);
            long endTime = Long.parseLong(option.end_time);
            if (serverTime >= endTime) {
                countDownText.setText("已结束");
            } else {
                countDownText.setTimes(TimeUtil.getCountDown(endTime, serverTime * 1000));
                countDownText.run();
            }

            // A support count of exactly "0" hides the count text.
            if (TextUtils.equals(option.support, "0")) {
                supportCountText.setVisibility(View.GONE);
            } else {
                supportCountText.setText("已有" + option.support + "人支持");
            }

            // rate is treated as a fraction and scaled to a percentage; for example, a rate of
            // 0.35 passes 35 to the progress view.
            progressView.setCurrentCount(StringUtils.parseFloat(option.rate) * 100);
            supportCountText.setText("已有" + option.support + "人支持");
            targetPopulationText.setText(formatStarcoin(option.starcoin));
            rankText.setText("No." + option.rank);
            // Rank 1 labels the difference as the lead over second place, and any other rank
            // labels it as the gap to first. trim drops surrounding spaces before the comparison.
            if (TextUtils.equals(option.rank.trim(), "1")) {
                diffDescText.setText("领先第二名");
            } else {
                diffDescText.setText("距离第一名");
            }
            differenceText.setText(option.difference);
            limitCountText.setText(option.unit_number);
            unitPriceText.setText(option.unit_price);
            showPayBackHtml();
        }
    }

    private void showPayBackHtml() {
        WebViewUtil.init(payBackWebView);
        payBackWebView.setVisibility(View.VISIBLE);
        WebViewUtil.loadHtml(payBackWebView, option.pay_back);
        payBackWebView.setBackgroundColor(getResources().getColor(R.color.translate));
        payBackWebView.setBackgroundResource(R.drawable.shape_fund_item);
    }

    /**
     * An attend_status of 0 picks the general share texts and any other value the user-specific
     * ones; share_url is the link in both cases.
     */
    final void share() {
        int status = StringUtils.parseInt(option.attend_status);
        String title = (status == 0) ? option.share_title : option.share_user_title;
        String desc = (status == 0) ? option.share_desc : option.share_user_desc;

        ShareUtil.init((Activity) this, (CallbackConfig.ICallbackListener) null);
        String url = option.share_url;
        ShareUtil.setShareContent(title, null, desc, url);
        ShareUtil.openShare(this, url, false);
    }

    @OnClick({R.id.tv_support, R.id.layout_rule, R.id.tv_check_project})
    private void onActionClick(View view) {
        switch (view.getId()) {
            case R.id.tv_check_project:
                // Finishes the activity held in FundShowAllItemActivity.instance, then this one.
                PageSwitchUtil.finish(FundShowAllItemActivity.instance);
                PageSwitchUtil.finish(this);
                break;

            case R.id.tv_support:
                // The check request is sent only with a network connection and a tap that is not
                // too fast.
                if (NetworkUtil.isConnected(this) && !FastClickUtil.isFastClick()) {
                    confirmSupport();
                }
                break;

            case R.id.layout_rule:
                Intent intent = new Intent(this, FundRuleActivity.class);
                intent.putExtra("KEY_FUND_FULE", option.rule);
                PageSwitchUtil.startActivity(this, intent);
                break;
        }
    }

    /**
     * EventBus delivers events to this method on the main thread, going by its name. An event
     * whose what is 9002 reloads the option; other values are ignored.
     */
    public void onEventMainThread(EventObject obj) {
        switch (obj.what) {
            case 9002:
                loadOptionDetail();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The loading dialog is dismissed on both success and failure; a failure shows nothing
     * further.
     */
    private void confirmSupport() {
        LoadingDialogManager.getInstance().show(this, false);
        FundApi.check(option.fundraiser_id, optionId, new ResultCallback() {

            @Override
            public void onSuccess(Object data) {
                LoadingDialogManager.getInstance().dismiss();
                onCheckResult(((CodeBean) data).code, ((CodeBean) data).message);
            }

            @Override
            public void onFailure(String message) {
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * Code 1 opens the order check screen with the option as a Parcelable plus the fund title.
     * Code 2 shows the server message, and other codes do nothing.
     */
    final void onCheckResult(int code, String message) {
        if (code == 1) {
            Intent intent = new Intent(this, FundOrderCheckActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("fund_option_bean", option);
            bundle.putString("fund_title", fundTitle);
            intent.putExtras(bundle);
            PageSwitchUtil.startActivity(this, intent);
        } else if (code == 2) {
            showAlert(message);
        }
    }

    private void showAlert(String message) {
        // Nothing is shown once the activity is finishing.
        if (!isFinishing()) {
            if (alertDialog == null) {
                alertDialog = new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
            }

            alertDialog.show();
        }
    }

    @Override
    public void onEmptyRefresh() {
        loadOptionDetail();
    }

    /**
     * Handles the option fetch: success swaps in the new bean and rebinds the views, while failure
     * shows the error state and keeps the old bean.
     */
    private class OptionResultCallback implements ResultCallback {

        @Override
        public void onSuccess(Object data) {
            overlapContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
            option = (FundOptionBean) data;
            showOption();
        }

        @Override
        public void onFailure(String message) {
            overlapContainer.setCurrState(OverlapLayout.NetState.NETWORK_ERROR);
        }
    }

    /**
     * Shortens a coin amount by dropping a run of zeros and appending a unit. "0000" takes
     * priority and becomes 万; otherwise "000" becomes 千. For example, "50000" gives "5万" and
     * "3000" gives "3千", and a value with neither run is returned unchanged.
     */
    private String formatStarcoin(String starcoin) {
        if (starcoin.contains("0000")) {
            starcoin = starcoin.replace("0000", "") + "万";
        } else if (starcoin.contains("000")) {
            starcoin = starcoin.replace("000", "") + "千";
        }
        return starcoin;
    }
}
