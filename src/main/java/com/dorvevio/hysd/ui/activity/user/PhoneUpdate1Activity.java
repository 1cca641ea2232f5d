/*
 * Shows the account's current phone number and opens PhoneUpdate2Activity when the change button
 * is tapped. The number is read from UserInfoUtil under "phone" and passed through
 * StringUtils.replacePhone before display. A static instance, set at the start of onCreate, points
 * to the live screen.
 */
package com.dorvevio.hysd.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.util.FastClickUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.StringUtils;
import com.dorvevio.hysd.util.UserInfoUtil;
import com.dorvevio.hysd.view.Titlebar2;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;

public class PhoneUpdate1Activity extends SwipeBackActionBarActivity {

    @ViewInject(R.id.title_bar)
    private Titlebar2 mTitleBar;
    @ViewInject(R.id.tv_phone_num)
    private TextView mTvPhoneNum;//手机号码

    /**
     * Assigned at the start of onCreate, before the layout is set or any views are injected.
     */
    public static PhoneUpdate1Activity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_phone_num_show);
        ViewUtils.inject(this);
        initView();
        initEvent();
    }

    private void initView() {
        // The stored value is not shown as is; StringUtils.replacePhone transforms it before it
        // reaches the TextView.
        String phone = UserInfoUtil.getUserValue("phone");
        mTvPhoneNum.setText(StringUtils.replacePhone(phone));
    }

    private void initEvent() {
        mTitleBar.setOnLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageSwitchUtil.finish(PhoneUpdate1Activity.this);
            }
        });
    }

    @OnClick({R.id.btn_change_phone})
    private void gotoChangePhone(View view){
        //防止快速点击
        if(FastClickUtil.isFastClick()){
            return;
        }
        Intent intent=new Intent(PhoneUpdate1Activity.this,PhoneUpdate2Activity.class);
        PageSwitchUtil.startActivity(PhoneUpdate1Activity.this, intent);
    }

}
