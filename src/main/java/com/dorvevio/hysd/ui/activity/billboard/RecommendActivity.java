/*
 * Collects a recommendation for a new star: a name, a description, a sex choice and a
 * single-or-group choice. The title bar's second listener checks the text lengths and then POSTs
 * only the name to the server. Only when the server returns a true status are all four values
 * passed to RecommendAvatarActivity as intent extras. The loading view is shown while the request
 * is pending and hidden in both callbacks. The static instance points at the live activity from
 * onCreate until onDestroy.
 */
package com.dorvevio.hysd.ui.activity.billboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.ui.activity.RecommendAvatarActivity;
import com.dorvevio.hysd.util.FastClickUtil;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.TitleBar;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendActivity extends SwipeBackActionBarActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null before creation and after
     * destruction.
     */
    public static RecommendActivity instance = null;

    @ViewInject(R.id.title_bar)
    private TitleBar mTitleBar;

    @ViewInject(R.id.rb_single)
    private RadioButton mRbSingle;
    @ViewInject(R.id.rb_group)
    private RadioButton mRbGroup;

    @ViewInject(R.id.rb_male)
    private RadioButton mRbMale;
    @ViewInject(R.id.rb_female)
    private RadioButton mRbFemale;

    @ViewInject(R.id.et_star_name)
    private EditText mEtName;
    @ViewInject(R.id.et_star_desc)
    private EditText mEtDesc;

    @ViewInject(R.id.loading)
    private View mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        instance = this;
        // Must run after setContentView so the annotated views are found in the inflated layout;
        // mTitleBar is used right after this.
        ViewUtils.inject(this);
        initTitleBarEvent();
    }

    private void initTitleBarEvent() {
        // The first listener closes the page; the second submits, with FastClickUtil dropping taps
        // that come too close together so one burst of taps starts only one check.
        mTitleBar.setOnBothSideClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageSwitchUtil.finish(RecommendActivity.this);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    checkDataIsCorrect();
                }
            }
        });
    }

    /**
     * The name must be 2 to 20 characters inclusive and the description 0 to 100, counted on the
     * untrimmed text; e.g. a 1-character name or a 101-character description only shows a toast
     * and sends nothing.
     */
    private void checkDataIsCorrect() {
        String name = mEtName.getText().toString();
        String desc = mEtDesc.getText().toString();
        if (name.length() >= 2 && name.length() <= 20) {
            if (desc.length() > 100) {
                ToastUtil.show("\u63a8\u8350\u660e\u661f\u7b80\u4ecb\u987b\u4e3a0-100\u4e2a\u5b57\u7b26!");
            } else {
                matchStarName(name, desc);
            }
        } else {
            ToastUtil.show("\u63a8\u8350\u660e\u661f\u59d3\u540d\u987b\u4e3a2-20\u4e2a\u5b57\u7b26!");
        }
    }

    private void matchStarName(final String name, final String desc) {
        // Only the name is sent; the description waits in the closure until the server answers.
        mLoading.setVisibility(View.VISIBLE);
        String urlStr = APIValue.matchStarName();
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST, urlStr, new VolleyResponseListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(R.string.bad_network);
                mLoading.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(JSONObject response) {
                // Loading is hidden first so it is cleared even when the state check fails or
                // parsing throws.
                mLoading.setVisibility(View.GONE);
                try {
                    if (HttpStateUtil.isNormalState(response)) {
                        // Reads data.status; a missing key throws JSONException, which is only
                        // printed and leaves the user on this page.
                        String status = response.getJSONObject("data").getString("status");
                        // A true status lets the flow continue; a false one shows the star_exist
                        // message.
                        if (HttpStateUtil.statusStringToBoolean(status)) {
                            sendDataAndStart(name, desc);
                        } else {
                            ToastUtil.show(getString(R.string.star_exist));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * Sex is 1 when male is checked and 2 otherwise, so nothing checked also gives 2; "zuhe" is 1
     * when group is checked and 2 otherwise.
     */
    private void sendDataAndStart(String name, String desc) {
        Intent intent = new Intent(this, RecommendAvatarActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("description", desc);
        if (mRbMale.isChecked()) {
            intent.putExtra("sex", 1);
        } else {
            intent.putExtra("sex", 2);
        }
        if (mRbGroup.isChecked()) {
            intent.putExtra("zuhe", 1);
        } else {
            intent.putExtra("zuhe", 2);
        }
        PageSwitchUtil.startActivity(this, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
