/*
 * Shows a fund's rule text, passed in the intent extras under ruleKey, below a title bar whose
 * left button is handled by RuleLeftClickListener.
 */
package com.dorvevio.hysd.ui.activity.fund;

import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.TitleBarLayout;

public class FundRuleActivity extends SwipeBackActionBarActivity {
    public static final String ruleKey = "KEY_FUND_FULE";
    @ViewInject(R.id.title_bar)
    private TitleBarLayout titleBar;
    @ViewInject(R.id.tv_rule)
    private TextView ruleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_rule);
        ViewUtils.inject(this);

        bindData();
        bindListeners();
    }

    /**
     * getExtras returns null when the intent has no extras, so callers must supply them; a missing
     * rule key gives a null string, which leaves the text view empty.
     */
    private void bindData() {
        Bundle bundle = getIntent().getExtras();
        String rule = bundle.getString(ruleKey);
        ruleText.setText(rule);
    }

    private void bindListeners() {
        titleBar.setOnLeftClickListener(new RuleLeftClickListener(this));
    }
}
