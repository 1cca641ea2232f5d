/*
 * Shows the agreement in a WebView under a title bar that has only its back image; the opener's
 * extra changes the title and nothing else.
 */
package com.dorvevio.hysd.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.view.Titlebar2;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;

/**
 * 用户协议页: shows the agreement page at APIValue.REGISTER_AGREEMENT_URL in a WebView.
 * The "page_switch" extra tells who opened it: 1 (the default) the register page, 2 the coin
 * recharge page; it only picks the title.
 */
public class RegisterAgreementActivity extends SwipeBackActionBarActivity {

    /**
     * Intent extra key; any value other than PAGE_RECHARGE, or no extra at all, gives the register
     * title.
     */
    public static final String PAGE_SWITCH = "page_switch";
    public static final int PAGE_RECHARGE = 2;

    @ViewInject(R.id.title_bar)
    private Titlebar2 mTitleBar;
    @ViewInject(R.id.webview)
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_agreement);
        // Injection must follow setContentView, since it finds the annotated views in the layout
        // just set.
        ViewUtils.inject(this);

        // Example: page_switch 2 shows ui_recharge_agreement, while 1, 3 or no extra shows
        // ui_register_agreement.
        int page = getIntent().getIntExtra(PAGE_SWITCH, 1);
        mTitleBar.setTitle(page == PAGE_RECHARGE ? R.string.ui_recharge_agreement : R.string.ui_register_agreement);
        mTitleBar.setVisiableType(Titlebar2.VisibleType.Only_Left);
        mTitleBar.setOnLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageSwitchUtil.finish(RegisterAgreementActivity.this);
            }
        });

        // Links inside the agreement open in this WebView rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(APIValue.REGISTER_AGREEMENT_URL);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so its resources are released while the
        // activity is torn down.
        mWebView.destroy();
        super.onDestroy();
    }
}
