/*
 * Message detail screen. It inflates the notification detail layout, injects its text views and
 * wires only the title bar's back button; the injected text views are not filled with anything
 * here.
 */
package com.dorvevio.hysd.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.TitleBarLayout;

public class MessageDetailActivity extends SwipeBackActionBarActivity {
    @ViewInject(R.id.title_bar) private TitleBarLayout titleBar;
    @ViewInject(R.id.tv_title) private TextView titleView;
    @ViewInject(R.id.tv_notify_time) private TextView notifyTimeView;
    @ViewInject(R.id.tv_comment) private TextView commentView;
    @ViewInject(R.id.tv_textual) private TextView textualView;
    @ViewInject(R.id.tv_punish) private TextView punishView;
    @ViewInject(R.id.tv_higher_said) private TextView higherSaidView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        ViewUtils.inject(this);
        // Must run after injection, because setupTitleBar dereferences the injected titleBar.
        setupTitleBar();
    }

    /**
     * The title bar's left button finishes through PageSwitchUtil rather than through
     * onBackPressed.
     */
    public void setupTitleBar() {
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageSwitchUtil.finish(MessageDetailActivity.this);
            }
        });
    }
}
