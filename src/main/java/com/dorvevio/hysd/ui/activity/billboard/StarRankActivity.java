/*
 * Shows one star's ranking card from a BillboardBean passed as an intent extra: background,
 * avatar, name, and the week, month and year ranks with their popularity. A button sends a +1 for
 * the star through StarApi, and a floating +1 label animates from the request's onSuccess
 * callback. The title bar's right side opens a confirmation dialog, and confirming shares a fixed
 * link and text through ShareUtil. onCreate must fill billboard before populateViews and
 * bindListeners, because both read it.
 */
package com.dorvevio.hysd.ui.activity.billboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.BillboardBean;
import com.dorvevio.hysd.social.ShareUtil;
import com.dorvevio.hysd.ui.fragment.ShareManager;
import com.dorvevio.hysd.util.DimenUtil;
import com.dorvevio.hysd.util.ImageLoaderUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.ResponseHandler;
import com.dorvevio.hysd.util.StarApi;
import com.dorvevio.hysd.view.roundedimageview.RoundedImageView;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.TitleBarLayout;

import java.util.List;

public class StarRankActivity extends SwipeBackActionBarActivity {

    @ViewInject(R.id.title_bar) private TitleBarLayout titleBar;
    @ViewInject(R.id.iv_bg) private ImageView backgroundImage;
    @ViewInject(R.id.iv_avatar) private RoundedImageView avatar;
    @ViewInject(R.id.tv_star_name) private TextView starName;
    /**
     * Package-visible label that playPlusAnimation floats up and hides again after each successful
     * +1.
     */
    @ViewInject(R.id.tv_plus_anim) TextView plusAnimText;
    @ViewInject(R.id.tv_dabang) private TextView dabangButton;
    @ViewInject(R.id.tv_week_rank) private TextView weekRankText;
    @ViewInject(R.id.tv_week_fans) private TextView weekFansText;
    @ViewInject(R.id.tv_month_rank) private TextView monthRankText;
    @ViewInject(R.id.tv_month_fans) private TextView monthFansText;
    @ViewInject(R.id.tv_year_rank) private TextView yearRankText;
    @ViewInject(R.id.tv_year_fans) private TextView yearFansText;

    /**
     * Created on first use in showShareDialog and reused afterwards.
     */
    private AlertDialog shareDialog;

    /**
     * Replaced in onCreate by the intent extra, so this default instance is never shown.
     */
    BillboardBean billboard = new BillboardBean();

    /**
     * context is cast to Activity, so it must be one; the bean travels under the key
     * "BillboardBean", which onCreate reads back.
     */
    public static void launch(Context context, BillboardBean billboardBean) {
        Intent it = new Intent(context, StarRankActivity.class);
        it.putExtra("BillboardBean", billboardBean);
        PageSwitchUtil.startActivity((Activity)context, it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_rank);
        ViewUtils.inject(this);

        // Reads the bean under the key that launch writes; populateViews and bindListeners both
        // need it to be non-null.
        billboard = getIntent().getParcelableExtra("BillboardBean");

        populateViews();
        bindListeners();
    }

    private void populateViews() {
        ImageLoaderUtil.loadWithDefault(billboard.beijingtu, backgroundImage, R.drawable.ic_default_pk);
        ImageLoaderUtil.loadAvatar(billboard.avatar, avatar);
        starName.setText(billboard.name);

        // On screens whose DimenUtil width is 480 or less, the popularity values and the rank
        // hints drop to 11sp so the three columns fit.
        if (DimenUtil.getScreenWidth() <= 480){
            weekFansText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            monthFansText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            yearFansText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            ((TextView)findViewById(R.id.tv_week_rank_hint)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            ((TextView)findViewById(R.id.tv_month_rank_hint)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            ((TextView)findViewById(R.id.tv_year_rank_hint)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }

        // Popularity pairs week with wplus, month with mplus and year with plus, each shown after
        // the same label prefix.
        weekFansText.setText("人气 " + billboard.wplus);
        monthFansText.setText("人气 " + billboard.mplus);
        yearFansText.setText("人气 " + billboard.plus);

        // Ranks pair the same way: wrank for week, mrank for month and rank for year.
        weekRankText.setText(billboard.wrank);
        monthRankText.setText(billboard.mrank);
        yearRankText.setText(billboard.rank);
    }

    private void bindListeners() {
        // The star's name also serves as the page title.
        titleBar.setTitleTxt(billboard.name);
        titleBar.setOnBothSideClickListener(new TitleBarLayout.OnBothSideClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                showShareDialog();
            }
        });

       dabangButton.setOnClickListener(new android.view.View.OnClickListener() {
           @Override
           public void onClick(android.view.View v) {
               // plusAnimText is the view that gets animated once the request succeeds.
               givePlus(billboard, plusAnimText);
           }
       });
    }

    private void givePlus(final BillboardBean billboard, final android.view.View view) {
        // Sends the star's id; the view is captured as final so that onSuccess can start the
        // animation on it.
        StarApi.givePlus(billboard.starid,
                new ResponseHandler<Object>() {
                    @Override
                    public boolean onSuccess(int statusCode, List<Object> dataItems) {
                        playPlusAnimation(view);
                        return true;
                    }
                });
    }

    final void showShareDialog() {
        if (!isFinishing()) {
            // The dialog is built once, with a cancel button that only dismisses and a share
            // button that calls shareBillboard, and is reused on later taps; nothing is shown
            // while the activity is finishing.
            if (shareDialog == null) {
                shareDialog = new AlertDialog.Builder(this)
                        .setMessage(R.string.share_limit)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shareBillboard();
                    }
                }).create();
            }

            shareDialog.show();
        }
    }

    final void shareBillboard() {
        ShareManager manager = ShareManager.getInstance();
        // Registers this activity with ShareUtil before the two share calls below.
        ShareUtil.setCallback(StarRankActivity.this, null);

        // Share content comes from the ShareManager singleton, with a fixed description and the
        // ranking link; shareUrl then gets the same link.
        ShareUtil.shareLink(manager.getShareContent(), null, "随时随地了解oppa和女神的最新动态",
                "http://m.starboard.example/star/bangdan");
        ShareUtil.shareUrl(StarRankActivity.this,
                "http://m.starboard.example/star/bangdan", false);
    }

    // +1 上浮并淡出的动画
    private void playPlusAnimation(final android.view.View view) {
        // The end listener of the previous run leaves the label GONE, so it is made visible again
        // before animating.
        view.setVisibility(android.view.View.VISIBLE);

        // Rises from 0 to minus 30 dp, converted to pixels by DimenUtil, while alpha fades from 1
        // to 0; both run together for 800 ms on a decelerating curve.
        ObjectAnimator moveUp = ObjectAnimator.ofFloat(view,
                View.TRANSLATION_Y, 0.0F, -DimenUtil.dip2px(30.0F));
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view,
                View.ALPHA, 1.0f, 0.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(moveUp, fadeOut);
        animatorSet.setDuration(800);
        animatorSet.start();
        // Adding the listener after start still catches the end, because the set plays out over
        // later frames.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the label and restores offset 0 and alpha 1, so the next +1 starts from
                // the same place.
                view.setVisibility(android.view.View.GONE);
                view.setTranslationY(0);
                view.setAlpha(1.0f);
            }
        });
    }
}
