/*
 * Shows received and published comments as two ViewPager pages, switched by a two-button
 * RadioGroup. The checked button, the visible page and mTabPosition are kept in step whichever one
 * the user changes. Moving to the second tab forces the keyboard closed. When the screen is
 * destroyed while MainActivity is not in the foreground, MainActivity is started.
 */
package com.dorvevio.hysd.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.MainActivity;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.MyCommentPagerAdapter;
import com.dorvevio.hysd.util.InputMethodUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.view.TitleBar;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;

/**
 * 我的收到和发布的评论页
 */
public class MyCommentActivity extends SwipeBackActionBarActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
	MyCommentPagerAdapter mAdapter;
	@ViewInject(R.id.group)
	private RadioGroup mTabGroup;// 切换tab现在部分
	@ViewInject(R.id.viewpager)
	private ViewPager mViewPager;
	/**
	 * Index of the current tab: 0 for received, 1 for published. Both listeners write it.
	 */
	int mTabPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_comment);
		ViewUtils.inject(this);
		initView();
		initEvent();
	}

	private void initView() {
		mTabGroup.setOnCheckedChangeListener(this);
		// Checking the first button here runs onCheckedChanged at once, before the adapter is
		// attached below.
		mTabGroup.check(R.id.radio_receive_commnent);
		mViewPager = ((ViewPager) findViewById(R.id.viewpager));
		mAdapter = new MyCommentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
		// A limit of 1 keeps the neighbouring page alive instead of recreating it on each switch.
		mViewPager.setOffscreenPageLimit(1);

	}

	private void initEvent() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setOnLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PageSwitchUtil.finish(MyCommentActivity.this);
			}
		});

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_receive_commnent:
			mViewPager.setCurrentItem(0);
			mTabPosition = 0;
			break;
		case R.id.radio_publish_commnent:
			hideKeyBoard();
			mViewPager.setCurrentItem(1);
			mTabPosition = 1;
			break;

		default:
			break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:

			// Checking the matching button re-enters onCheckedChanged, which asks for the page
			// that is already current.
			mTabGroup.check(R.id.radio_receive_commnent);
			mTabPosition = 0;
			break;
		case 1:
			hideKeyBoard();
			mTabGroup.check(R.id.radio_publish_commnent);
			mTabPosition = 1;
			break;

		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
	private void hideKeyBoard() {
		InputMethodUtil.hideInputForced(this, mTabGroup);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// If MainActivity is not in the foreground, it is started as this screen goes away.
		if(!MainActivity.mIsForeground){
			Intent intent =new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
		}
	
	}
}
