/*
 * Calls must come in order: injectPkContentView inflates the header, injects the annotated views
 * and click handler and keeps the activity, then setPkContentView stores the topic and binds it. A
 * support click checks login, posts the option, copies the new counts into mOptions, records the
 * vote in mUserOptions and rebinds. mOptions and mUserOptions are the bean's own lists, so these
 * changes also show in the bean passed in.
 */
package com.dorvevio.hysd.controler;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.TopicDetailBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.ui.activity.topic.TopicDetailActivity;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.ImageLoaderUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.UserInfoUtil;
import com.dorvevio.hysd.view.PkRatioView;
import com.dorvevio.hysd.volley.BatchUploadRequest;
import com.dorvevio.hysd.volley.BatchUploadStack;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the PK header of TopicDetailActivity: the two sides (options 0 and 1) with their
 * images, names and shares, the ratio bar between them, and a support button for each. A
 * support posts the chosen option; the reply carries the new counts of both sides.
 */
public class PkDetailHeaderPresenter {
    private TopicDetailActivity mActivity;

    @ViewInject(R.id.iv_pk_left)
    private ImageView mIvLeft;
    @ViewInject(R.id.tv_pk_left_name)
    private TextView mTvLeftName;
    @ViewInject(R.id.tv_pk_left_count)
    private TextView mTvLeftCount;
    @ViewInject(R.id.btn_pk_left)
    private Button mBtnLeft;
    @ViewInject(R.id.iv_pk_right)
    private ImageView mIvRight;
    @ViewInject(R.id.tv_pk_right_name)
    private TextView mTvRightName;
    @ViewInject(R.id.tv_pk_right_count)
    private TextView mTvRightCount;
    @ViewInject(R.id.btn_pk_right)
    private Button mBtnRight;
    @ViewInject(R.id.pk_ratio)
    private PkRatioView mRatioView;

    private String mTopicId;
    private String mEnd;
    private List<TopicDetailBean.TopicOptions> mOptions;
    private List<String> mUserOptions;

    public View injectPkContentView(TopicDetailActivity activity) {
        mActivity = activity;
        // Inflated without a parent; the caller attaches the returned view.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.layout_pk_detail_header, null);
        // Until this runs, every @ViewInject field is null and the buttons have no click handler.
        ViewUtils.inject(this, rootView);
        return rootView;
    }

    public void setPkContentView(TopicDetailBean bean, String topicId) {
        mTopicId = topicId;
        mEnd = bean.end;
        mOptions = bean.options;
        mUserOptions = bean.userOptions;
        bindOptions();
    }

    private void bindOptions() {
        // With fewer than two options nothing is bound, and onSupportClick ignores clicks too.
        if (mOptions.size() < 2) {
            return;
        }
        TopicDetailBean.TopicOptions left = mOptions.get(0);
        TopicDetailBean.TopicOptions right = mOptions.get(1);
        bindSide(left, mIvLeft, mTvLeftName, mTvLeftCount, mBtnLeft);
        bindSide(right, mIvRight, mTvRightName, mTvRightCount, mBtnRight);
        // percentInt is the left side's share as a fraction, e.g. "0.35"
        mRatioView.setPercentLeft(left.percentInt);
    }

    private void bindSide(TopicDetailBean.TopicOptions option, ImageView image, TextView name, TextView count,
                          Button button) {
        ImageLoaderUtil.loadWithDefault(option.image, image, R.drawable.ic_default_pk);
        name.setText(option.name);
        // E.g. percent "35%" and click "70" show "35% (70票)".
        count.setText(option.percent + " (" + option.click + "票)");
        // An ended PK disables both buttons. Otherwise any recorded vote disables both and marks
        // the one voted for; e.g. mUserOptions ["7"] makes option "7" read "已支持" and the other
        // "支持". Only with no vote are they enabled.
        if (HttpStateUtil.statusStringToBoolean(mEnd)) {
            button.setText("PK已结束");
            button.setEnabled(false);
        } else if (!mUserOptions.isEmpty()) {
            button.setText(mUserOptions.contains(option.option_id) ? "已支持" : "支持");
            button.setEnabled(false);
        } else {
            button.setText("支持");
            button.setEnabled(true);
        }
    }

    @OnClick({R.id.btn_pk_left, R.id.btn_pk_right})
    public void onSupportClick(View v) {
        if (mOptions.size() < 2 || !UserInfoUtil.checkAndLogin(mActivity)) {
            return;
        }
        // The left button maps to option 0; any other id maps to option 1.
        support(mOptions.get(v.getId() == R.id.btn_pk_left ? 0 : 1).option_id);
    }

    private void support(final String optionId) {
        // The progress stays visible until either callback hides it.
        mActivity.setProgressVisible();
        VolleyResponseListener listener = new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                mActivity.setProgressGONE();
                LogUtil.i("PK支持 response:" + response);
                // A reply that isn't in normal state only hides the progress; counts and buttons
                // stay as they were.
                if (HttpStateUtil.isNormalState(response)) {
                    try {
                        updateCounts(response.getJSONArray("data"));
                        // The vote is recorded after the counts and before rebinding, so
                        // bindOptions disables both buttons and marks this option.
                        mUserOptions.add(optionId);
                        bindOptions();
                        mActivity.setEditTextHint("支持成功，说两句吧");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i("PK支持 error:" + error);
                mActivity.setProgressGONE();
                ToastUtil.show(R.string.bad_network);
            }
        };
        BatchUploadRequest request = new BatchUploadRequest(Request.Method.POST, APIValue.topicChoose(mTopicId), null,
                listener, listener) {
            @Override
            public Map<String, String[]> getStrArrayUploads() {
                Map<String, String[]> params = new HashMap<>();
                // The chosen option is sent as a one-element array field named option_id[].
                params.put("option_id[]", new String[]{optionId});
                return params;
            }
        };
        request.setCookie();
        // Each support builds a new request queue on BatchUploadStack.
        Volley.newRequestQueue(mActivity, new BatchUploadStack()).add(request);
    }

    /**
     * Copies the counts of the reply's options onto the options shown, matched by option_id.
     */
    private void updateCounts(JSONArray data) throws JSONException {
        // Each reply item is matched against every shown option, and an item with an unknown
        // option_id changes nothing. E.g. a reply item with option_id "7" and click "71" updates
        // only option "7". Values are copied as strings.
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            for (TopicDetailBean.TopicOptions option : mOptions) {
                if (option.option_id.equals(item.getString("option_id"))) {
                    option.click = item.getString("click");
                    option.percent = item.getString("percent");
                    option.percentInt = item.getString("percentInt");
                }
            }
        }
    }
}
