/*
 * Adds a new schedule entry for a star, or corrects an existing one, depending on whether the
 * intent carries a "star_travel" bean. initView fills the date, address and schedule fields and
 * sets the mode flag; the title bar's right button then calls correctTravel or addTravel. Both
 * check the input with checkData and POST the fields along with the star id. A correction also
 * refuses to send when nothing differs from the bean. On success the screen closes, and an add
 * also posts event 6 on EventBus.
 */
package com.dorvevio.hysd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.bean.StarTravelBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.util.DialogUtils;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.InputMethodUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.Titlebar2;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 行程纠错页面
 * 
 */
public class CorrectTravelActivity extends SwipeBackActionBarActivity {

    @ViewInject(R.id.titlebar)
    private Titlebar2 mTitleBar;
    @ViewInject(R.id.tv_schedule)
    private EditText mEtSchedule;
    @ViewInject(R.id.tv_address)
    private EditText mEtLocation;
    @ViewInject(R.id.btn_edit_location)
    private View mBtnLocation;
    @ViewInject(R.id.btn_edit_schedule)
    private View mBtnSchedule;
    @ViewInject(R.id.tv_time)
    private TextView mEtDate;
    @ViewInject(R.id.loading)
    private View mLoading;

    /**
     * Null in add mode; in correct mode it supplies the original values and the travelid.
     */
    private StarTravelBean mStarTravelBean;
    /**
     * Chooses between correctTravel and addTravel when the right title button is pressed.
     */
    private boolean isCorrect = false;
    private int RESULT_CODE = 100066;
    private String mStarID;

    @OnClick(R.id.btn_edit_location)
    public void modifyLocation(View v) {
        // Unlocks the address field and takes focusability from the schedule field, so the forced
        // keyboard goes to the address.
        mEtLocation.setEnabled(true);
        mEtSchedule.setFocusable(false);
        mEtLocation.setFocusable(true);
        InputMethodUtil.showInputForced(this, mEtLocation);
    }

    @OnClick(R.id.btn_edit_schedule)
    public void modifySchdule(View v) {
        // Mirror of modifyLocation for the schedule field.
        mEtSchedule.setEnabled(true);
        mEtLocation.setFocusable(false);
        mEtSchedule.setFocusable(true);
        InputMethodUtil.showInputForced(this, mEtSchedule);
    }

    @OnClick(R.id.btn_edit_date)
    public void modifyDate(View v) {
        // The picker writes its choice into mEtDate, and both submit paths read it back as the
        // time.
        DialogUtils.showDatePickerDialogAndUpdate(this, mEtDate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correct);
        ViewUtils.inject(this);
        initView();
        initEvent();

    }

    private void initView() {
        Intent intent = getIntent();
        mStarTravelBean = (StarTravelBean) intent.getSerializableExtra("star_travel");
        mStarID = intent.getStringExtra("starId");
        LogUtil.e("mStarID>>" + mStarID);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // 判断是否是纠错
        if (null == mStarTravelBean) {
            mTitleBar.setTitle("添加行程");
            isCorrect = false;

            // The edit buttons are hidden because both fields are editable from the start in add
            // mode.
            mBtnSchedule.setVisibility(View.GONE);
            mBtnLocation.setVisibility(View.GONE);
            mEtLocation.setEnabled(true);
            mEtLocation.setFocusable(true);
            mEtSchedule.setEnabled(true);
            mEtSchedule.setFocusable(true);

            // Defaults to the current time, in the same pattern that correct mode and
            // checkDataIsCorrected use.
            String date = format.format(new Date());
            mEtDate.setText(date);

        } else {
            mTitleBar.setTitle("纠正");
            isCorrect = true;
            mEtLocation.setText(mStarTravelBean.getAddress());
            mEtSchedule.setText(mStarTravelBean.getDescription());

            // The bean time is a string of seconds; multiplying by 1000 gives milliseconds, so
            // "1500000000" becomes 1500000000000. The device's default time zone is used for
            // formatting.
            String travelTime = format.format(new Date(Long.valueOf(mStarTravelBean.getTime()) * 1000));
            mEtDate.setText(travelTime);
        }
    }

    private void initEvent() {
        mTitleBar.setRightDrawable(R.drawable.selector_btn_correct);
        mTitleBar.setOnBothSideListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Left button: both keyboards are dismissed before the screen closes.
                InputMethodUtil.hideInputForced(CorrectTravelActivity.this, mEtLocation);
                InputMethodUtil.hideInputForced(CorrectTravelActivity.this, mEtSchedule);
                PageSwitchUtil.finish(CorrectTravelActivity.this);
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCorrect) {
                    correctTravel();
                } else {
                    addTravel();
                }
            }
        });

    }

    private void correctTravel() {

        String date = mEtDate.getText().toString();

        String address = mEtLocation.getText().toString();
        String schedule = mEtSchedule.getText().toString();

        // 没有做更改
        if (!checkDataIsCorrected(date, address, schedule)) {
            ToastUtil.show("内容未做任何修改!");
            return;
        }
        // The change check runs first, so unchanged input gets the no-changes toast even if it
        // would also fail validation.
        if (!checkData(schedule, address)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("travelid", mStarTravelBean.id);
        params.put("starid", mStarID);

        // The time is sent as the displayed "yyyy-MM-dd HH:mm:ss" text, not as seconds.
        params.put("time", date);
        params.put("description", schedule);
        params.put("address", address);
        String url = APIValue.getUpdateStarTravelDataUrl();

        VolleyResponseListener vrl = new VolleyResponseListener() {

            @Override
            public void onResponse(JSONObject response) {
                LogUtil.e(response.toString());
                if (HttpStateUtil.isNormalState(response)) {
                    ToastUtil.show(R.string.commit_success_title);
                    PageSwitchUtil.finish(CorrectTravelActivity.this);
                } else {
                    // A non-normal state keeps the screen open with the entered values.
                    mLoading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoading.setVisibility(View.GONE);
                LogUtil.e(error.getMessage());
                ToastUtil.show(R.string.bad_network);
            }
        };

        VolleyUtil.jsonObjectRequestWithSendCookie(Method.POST, url, vrl, params);
        // Loading is shown after the request is queued; both failure paths hide it again.
        mLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true when any of the three values differs from the bean; the bean time is formatted
     * with the same pattern, so the date compares as text. Example: editing only the address gives
     * true, and leaving all three unchanged gives false.
     */
    private boolean checkDataIsCorrected(String date, String address, String schedule) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String travelTime = format.format(new Date(Long.valueOf(mStarTravelBean.getTime()) * 1000));

        return !(address.equals(mStarTravelBean.address) && schedule.equals(mStarTravelBean.description) && date
                .equals(travelTime));

    }

    private void addTravel() {

        String date = mEtDate.getText().toString();
        String schedule = mEtSchedule.getText().toString();
        String address = mEtLocation.getText().toString();
        if (!checkData(schedule, address)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // Loading is shown before the request is sent; both failure paths hide it again.
        mLoading.setVisibility(View.VISIBLE);
        String url = APIValue.getCreateStarTravelDataUrl();
        params.put("starid", mStarID);
        params.put("time", date);
        params.put("description", schedule);
        params.put("address", address);

        VolleyResponseListener vrl = new VolleyResponseListener() {

            @Override
            public void onResponse(JSONObject response) {
                LogUtil.e(response.toString());
                if (HttpStateUtil.isNormalState(response)) {
                    ToastUtil.show(R.string.commit_success_title);
                    // notify listeners that travel data changed
                    EventBus.getDefault().post(new EventObject(6, null));
                    // Hides all three keyboards before closing.
                    hideInput();
                    PageSwitchUtil.finish(CorrectTravelActivity.this);
                } else {
                    mLoading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoading.setVisibility(View.GONE);
                LogUtil.e(error.getMessage());
                ToastUtil.show(R.string.bad_network);
            }
        };
        VolleyUtil.jsonObjectRequestWithSendCookie(Method.POST, url, vrl, params);
    }

    /**
     * Returns true only when the schedule has at least 2 characters and the address has 2 to 20;
     * only the first failing rule shows its toast. Example: schedule "AB" with address "X" fails
     * on the address, while schedule "A" fails before the address is checked.
     */
    private boolean checkData(String schedule, String address) {
        boolean check = false;
        if (TextUtils.isEmpty(schedule) || schedule.length() < 2) {
            ToastUtil.show(getString(R.string.schedule_string_length));
        } else if (address.length() < 2 || address.length() > 20) {
            ToastUtil.show(getString(R.string.address_string_length));
        } else if (!TextUtils.isEmpty(schedule)) {
            check = true;
        }

        return check;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forces the keyboard down for all three fields when the screen is destroyed.
        hideInput();
    }

    private void hideInput() {
        InputMethodUtil.hideInputForced(this, mEtDate);
        InputMethodUtil.hideInputForced(this, mEtLocation);
        InputMethodUtil.hideInputForced(this, mEtSchedule);
    }

}
