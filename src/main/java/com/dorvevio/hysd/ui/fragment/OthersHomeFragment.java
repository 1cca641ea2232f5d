/*
 * Shows another user's profile page, whose one dynamic part is a FlowLayout of tag labels.
 * onCreateView inflates the layout, injects the annotated views, and fills the FlowLayout from a
 * fixed list of label strings. Each label is drawn as a padded, centred TextView on a colour
 * picked at random from mColorsIds.
 */
package com.dorvevio.hysd.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.util.DimenUtil;
import com.dorvevio.hysd.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 他人主页fragment
 * 
 */
public class OthersHomeFragment extends Fragment {

    @ViewInject(R.id.tv_area)
    private TextView mTvArea;// 地区
    @ViewInject(R.id.tv_qq)
    private TextView mTvQQ;// QQ
    @ViewInject(R.id.tv_email)
    private TextView mTvEmail;// 邮箱
    @ViewInject(R.id.tv_profile)
    private TextView mTvProfile;// 简介
    @ViewInject(R.id.tv_edit_info)
    private TextView mTvEditInfo;// 编辑资料按钮
    @ViewInject(R.id.layout_label)
    private FlowLayout mFlowLayout;

    private List<String> mLabels = new ArrayList<String>();
    /**
     * addLabels picks an index with random.nextInt(5), so this array must keep at least five
     * entries.
     */
    private int[] mColorsIds = {
            android.R.color.holo_blue_bright, android.R.color.holo_green_dark,
            android.R.color.holo_orange_light,
            android.R.color.holo_purple, android.R.color.holo_blue_dark
    };// 设置颜色数组

    public static Fragment getInstance() {
        return new OthersHomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_other_home, container, false);
        ViewUtils.inject(this, rootView);
        initView();
        return rootView;
    }

    private void initView() {
            addLabels();
    }
    

    /**
     * Adds one coloured TextView per label to the FlowLayout. The mLabels field is filled anew
     * each time, so a recreated view shows each label once.
     */
    private void addLabels() {
        mLabels.clear();
        mLabels.add("演员");
        mLabels.add("歌手");
        mLabels.add("金牛座");
        mLabels.add("程序员");
        mLabels.add("2B");
        mLabels.add("时装设计师");
        mLabels.add("音乐制作人");
        Random random = new Random();// 颜色选择
        // dip2px turns 10 dp into pixels for the screen density; each label's vertical padding is
        // half of that, and a 6 dp right margin separates labels on a row.
        int padding = DimenUtil.dip2px(10);// 间隔
        for(String label:mLabels) {
            TextView textView = new TextView(getActivity());
            textView.setText(label);
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(
                    FlowLayout.LayoutParams.WRAP_CONTENT,
                    FlowLayout.LayoutParams.WRAP_CONTENT);
            textView.setPadding(padding, padding / 2, padding, padding / 2);
            lp.setMargins(0, padding, DimenUtil.dip2px(6), 0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(R.color.text_black));
            // A new Random is made on each call, so colours change every time the view is created,
            // and neighbouring labels may get the same colour.
            textView.setBackgroundColor(getResources().getColor(mColorsIds[random.nextInt(5)]));
            mFlowLayout.addView(textView, lp);
        }    
    }

}
