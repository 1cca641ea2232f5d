/*
 * Drives a filter panel: it binds annotated views from a content view, fetches duration options
 * from a remote endpoint, and reports the user's choices through a listener when the confirm view
 * is clicked. builder() must run first; it injects the views, wires the check and radio listeners,
 * creates the show/hide animation and starts the request. The parsed response fills mDurationList,
 * grouped by a type string. The checked radio button's index selects one group, whose entries feed
 * the duration wheel and mCurrContentList. Wheel callbacks update mSelectedIndex, which confirm()
 * uses to pick the entry whose w, m, y and content values are passed on.
 */
package com.dorvevio.hysd.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.TimeTypeBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.util.HomeFilterAnimation;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterLayoutManager {
    @ViewInject(R.id.cb_male)
    private CheckBox mCbMale;
    @ViewInject(R.id.cb_female)
    private CheckBox mCbFemale;
    @ViewInject(R.id.cb_team)
    private CheckBox mCbTeam;
    @ViewInject(R.id.cb_personal)
    private CheckBox mCbPersonal;
    @ViewInject(R.id.group_sex)
    private ViewGroup mGroupSex;
    @ViewInject(R.id.group_team)
    private ViewGroup mGroupTeam;

    @ViewInject(R.id.wheel_view)
    private WheelViewForString mDurationWheel;

    @ViewInject(R.id.rg_duration)
    private RadioGroup mRgDuration;

    HomeFilterAnimation mFilterAnimation;

    /**
     * Type string of the group shown on the wheel; it is String.valueOf of the checked radio index
     * and is compared with TimeTypeBean.type.
     */
    private String mCurrType = "0";
    /**
     * Zero-based index into mCurrContentList; it is reset whenever the wheel is refilled.
     */
    private int mSelectedIndex;

    private List<TimeTypeBean> mDurationList = new ArrayList<>();
    private List<TimeTypeBean.Content> mCurrContentList = new ArrayList<>();

    private OnSearchFilterListener mOnSearchFilterListener;

    /**
     * Makes each pair of check boxes mutually exclusive, so checking one clears its partner; both
     * can still end up unchecked.
     */
    private CompoundButton.OnCheckedChangeListener OnCheckChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only a check acts. The setChecked(false) below re-enters this listener with
                    // isChecked false and does nothing, which keeps the two boxes from bouncing
                    // each other.
                    if (isChecked) {
                        switch (buttonView.getId()) {
                            case R.id.cb_male:
                                mCbFemale.setChecked(false);
                                break;
                            case R.id.cb_female:
                                mCbMale.setChecked(false);
                                break;
                            case R.id.cb_team:
                                mCbPersonal.setChecked(false);
                                break;
                            case R.id.cb_personal:
                                mCbTeam.setChecked(false);
                                break;
                        }
                    }
                }
            };

    public FilterLayoutManager builder(View contentView, View loadView, Context context) {
        ViewUtils.inject(this, contentView);
        initEvent();
        // The context must be an Activity, or this cast throws ClassCastException.
        mFilterAnimation = new HomeFilterAnimation((Activity) context);
        // The request is asynchronous, so mDurationList stays empty until the response is parsed.
        getFilterData(loadView);
        return this;
    }

    /**
     * Scans every group for a type equal to currType and, on a match, makes it the current list
     * and refills the wheel. If several groups match, the last one stays current. If none match,
     * the previous list and wheel stay as they were.
     */
    private void initDurationsData(String currType) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mDurationList.size(); i++) {
            if (mDurationList.get(i).type.equals(currType)) {
                mCurrContentList = mDurationList.get(i).contentList;
                for (TimeTypeBean.Content c : mCurrContentList) {
                    list.add(c.content);
                }
                setUpDurationWheel(list);
            }
        }
    }

    private void setUpDurationWheel(List<String> list) {
        // An empty group leaves the wheel untouched, but mCurrContentList has already become that
        // empty list, so confirm() then does nothing.
        if (list.size() == 0) {
            return;
        }
        // Resetting to 0 keeps a stale index from overrunning a shorter new list; for example,
        // index 4 from a five-entry group would be out of range in a two-entry group.
        mSelectedIndex = 0;
        mDurationWheel.setNormalTextSize(13);
        mDurationWheel.setFocusTextSize(14);
        mDurationWheel.setSeletion(0);
        mDurationWheel.setItems(list);
        mDurationWheel.setOnWheelViewListener(new WheelViewForString.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Subtracts one from the index the wheel reports, so the result lines up with
                // mCurrContentList.
                mSelectedIndex = selectedIndex - 1;
            }
        });
    }

    public void showFilter(View filterView) {
        filterView.setVisibility(View.VISIBLE);
        // If the response has not arrived, this finds no groups and changes nothing; the response
        // handler fills the wheel later.
        if (mDurationList.size() == 0) {
            initDurationsData(mCurrType);
        }
        mFilterAnimation.loadInAnimation(filterView);
    }

    public void hideFilter(View filterView) {
        mFilterAnimation.loadOutAnimation(filterView);
        filterView.setVisibility(View.GONE);
    }

    private void initEvent() {
        mCbMale.setOnCheckedChangeListener(OnCheckChangeListener);
        mCbFemale.setOnCheckedChangeListener(OnCheckChangeListener);
        mCbTeam.setOnCheckedChangeListener(OnCheckChangeListener);
        mCbPersonal.setOnCheckedChangeListener(OnCheckChangeListener);
        mRgDuration.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The index of the checked radio child becomes the new type, so the children's
                // order must match the server's type strings.
                int position = getPosition(mRgDuration);
                mCurrType = String.valueOf(position);
                initDurationsData(mCurrType);
            }
        });
    }

    /**
     * Returns the index of the first checked child, or -1 when none is checked; every child must
     * be a CheckBox or the cast throws. mGroupSex and mGroupTeam are declared as ViewGroup, so
     * they resolve to this overload.
     */
    private int getPosition(ViewGroup viewGroup) {
        int position = -1;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) viewGroup.getChildAt(i);
            if (checkBox.isChecked()) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Unlike the CheckBox overload, this one returns 0 when nothing is checked, so the type falls
     * back to "0".
     */
    private int getPosition(RadioGroup viewGroup) {
        int position = 0;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) viewGroup.getChildAt(i);
            if (radioButton.isChecked()) {
                position = i;
                break;
            }
        }
        return position;
    }

    @OnClick(R.id.tv_confirm)
    public void confirm(View view) {
        // Nothing is reported until some duration content is loaded for the current type.
        if (mCurrContentList.size() != 0) {
            int sexInt = getPosition(mGroupSex);
            int zuheInt = getPosition(mGroupTeam);
            // Shifts positions to one-based strings: the first checked child gives "1", and no
            // checked child (-1) gives "0".
            String sex = String.valueOf(sexInt + 1);
            String zuhe = String.valueOf(zuheInt + 1);

            TimeTypeBean.Content contentEntity = mCurrContentList.get(mSelectedIndex);
            // True only when the first entry of the group is chosen.
            boolean isFirst = mSelectedIndex == 0 ? true : false;

            // A listener must have been set through setOnSearchFilterListener, or this call throws
            // NullPointerException.
            mOnSearchFilterListener.onSearchFilter(
                    sex, zuhe, mCurrType, contentEntity.w,
                    contentEntity.m, contentEntity.y, contentEntity.content, isFirst);
        }
    }

    public interface OnSearchFilterListener {
        void onSearchFilter(String sex, String zuhe, String type,
                            String w, String m, String y, String content, boolean isFirst);
    }

    public void setOnSearchFilterListener(OnSearchFilterListener onSearchFilterListener) {
        mOnSearchFilterListener = onSearchFilterListener;
    }


    /**
     * Parses data.timetype, where each element carries name, type and a content array of entries
     * with content, w, m and y. The groups are appended to mDurationList only when HttpStateUtil
     * accepts the response state. On a rejected state, a network error or a JSON error, only a
     * stack trace is printed and loadView stays visible.
     */
    private void getFilterData(final View loadView) {
        String url = APIValue.choosestardata();
        VolleyUtil.jsonObjectRequest(url, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {

                LogUtil.i("response:" + response.toString());

                if (HttpStateUtil.isNormalState(response)) {
                    try {
                        // 参与时间
                        JSONArray timearr = response.getJSONObject("data")
                                .getJSONArray("timetype");

                        for (int i = 0; i < timearr.length(); i++) {
                            JSONObject tObject = timearr.getJSONObject(i);
                            TimeTypeBean timeTypeEntity = new TimeTypeBean();
                            timeTypeEntity.name = tObject.getString("name");
                            timeTypeEntity.type = tObject.getString("type");

                            JSONArray contentarr = tObject.getJSONArray("content");
                            for (int j = 0; j < contentarr.length(); j++) {
                                JSONObject cobj = contentarr.getJSONObject(j);
                                // Content is an inner class, so a throwaway TimeTypeBean instance
                                // is created to enclose each entry.
                                TimeTypeBean.Content contentEntity = (new TimeTypeBean()).new Content();
                                contentEntity.content = cobj.getString("content");
                                contentEntity.w = cobj.getString("w");
                                contentEntity.m = cobj.getString("m");
                                contentEntity.y = cobj.getString("y");
                                timeTypeEntity.contentList.add(contentEntity);
                            }
                            // Groups are appended, so a JSONException partway through leaves the
                            // groups parsed so far in the list.
                            mDurationList.add(timeTypeEntity);
                        }

                        // The loading view is hidden only after the whole array parses; then the
                        // wheel is filled for whatever type is current.
                        loadView.setVisibility(View.GONE);
                        initDurationsData(mCurrType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }
}
