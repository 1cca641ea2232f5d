/*
 * Shows the app's about page. It writes the version name into a label, and a long press on the
 * email row or the WeChat row copies a fixed contact string to the system clipboard and shows a
 * toast. ivBack closes the page through PageSwitchUtil.
 */
package com.dorvevio.hysd.ui.activity.mine;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvevio.hysd.App;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;

public class AboutActivity extends SwipeBackActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView versionCode = (TextView) findViewById(R.id.tv_version_code);
        // %1$8s right-aligns the version name in a field at least eight characters wide by padding
        // it with leading spaces, so "1.2.0" (five characters) becomes "版本   1.2.0" with three
        // spaces. Names longer than eight characters are kept whole, not cut.
        String format = "版本%1$8s";
        String versionStr = String.format(format, App.getInstance().getVersionName());
        versionCode.setText(versionStr);

        findViewById(R.id.layout_email).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ToastUtil.show("已复制Email");
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cmb.setText("contact@mail.example");
                // Returning false leaves the long press unconsumed, so the framework can still
                // deliver an ordinary click when the finger lifts.
                return false;
            }
        });

        findViewById(R.id.layout_weixin).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ToastUtil.show("已复制微信公众号");
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cmb.setText("sample_wechat_account");
                return false;
            }
        });
    }

    public void ivBack(View view) {
        PageSwitchUtil.finish(this);
    }
}
