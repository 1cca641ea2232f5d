/*
 * Shows the user's rank and the star's image after a payment, both read from a ChooseBean in the
 * intent, and offers sharing. The share button sets up ShareUtil, gives it the bean's share title,
 * description and URL, and then calls openShare with that URL.
 */
package com.dorvevio.hysd.ui.activity.fund;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.CallbackConfig;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.ChooseBean;
import com.dorvevio.hysd.social.ShareUtil;
import com.dorvevio.hysd.util.ImageLoaderUtil;
import com.dorvevio.hysd.view.CircleImageView;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.TitleBarLayout;

public class FundPaySuccessActivity extends SwipeBackActionBarActivity {
    /**
     * Intent extra key for the ChooseBean that holds the rank, the image and the share fields.
     */
    public static final String chooseBeanKey = "fund_choose_bean";
    @ViewInject(R.id.title_bar)
    private TitleBarLayout titleBar;
    @ViewInject(R.id.tv_rank)
    private TextView rankText;
    @ViewInject(R.id.iv_avatar)
    private CircleImageView avatar;

    private ChooseBean chooseBean = new ChooseBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        ViewUtils.inject(this);

        bindData();
        bindListeners();
    }

    /**
     * The bean must be in the intent, since its fields are read at once. The rank is placed
     * between the 第 and 位 text, so a rank of 3 reads 第 3 位.
     */
    private void bindData() {
        chooseBean = ((ChooseBean)getIntent().getParcelableExtra(chooseBeanKey));
        rankText.setText("第 " + chooseBean.rank + " 位");
        ImageLoaderUtil.loadWithDefault(chooseBean.star_image, avatar, R.drawable.day_topic_);
    }

    private void bindListeners() {
        titleBar.setOnLeftClickListener(new PaySuccessLeftClickListener(this));
    }

    @OnClick(R.id.btn_share)
    private void onShareClick(View v) {
        share();
    }

    /**
     * ShareUtil is set up again on each tap, with no callback listener, before the content is set;
     * the second setShareContent argument is passed as null.
     */
    private void share () {
        ShareUtil.init((Activity) this, (CallbackConfig.ICallbackListener) null);
        String title = chooseBean.share_user_title;
        String desc = chooseBean.share_user_desc;
        String url = chooseBean.share_url;
        ShareUtil.setShareContent(title, null, desc, url);

        ShareUtil.openShare(FundPaySuccessActivity.this, url, false);
    }
}
