/*
 * Shows two swipeable pages under a two-tab radio group and keeps the checked tab and the visible
 * page in step in both directions. Tapping a tab moves the pager and recolours both tab labels.
 * Swiping checks the matching radio button, which runs the tab listener and so applies the same
 * colours. Views are injected in onCreate before initView and initEvent touch them, and pages come
 * from an inner FragmentPagerAdapter with a fixed count of two.
 */
package com.dorvevio.hysd.ui.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.ui.fragment.PersonlPostPublishFragment;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.view.TitleBar;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;

public class PersonalPostActivity extends SwipeBackActionBarActivity {
	@ViewInject(R.id.title_bar) TitleBar mTitleBar;
	@ViewInject(R.id.tab_group) RadioGroup mTabGroup;
	@ViewInject(R.id.rb_pulish) RadioButton mTabPublish;
	@ViewInject(R.id.rb_attend) RadioButton mTabAttend;
	@ViewInject(R.id.viewpager) ViewPager mViewPager;

	/**
	 * Assigned only inside PostAdapter.getItem, so each holds the last fragment the adapter
	 * created for its position.
	 */
	private Fragment mPushlishFragment, mAttendFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_post);
		// Must run before initView and initEvent, because every @ViewInject field is null until it
		// does.
		ViewUtils.inject(this);

		initView();
		initEvent();
	}

	private void initView() {
		mTitleBar.setOnLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PageSwitchUtil.finish(PersonalPostActivity.this);
			}
		});

		// FragmentPagerAdapter asks getItem for a position only when the fragment manager holds no
		// fragment for it yet.
		mViewPager.setAdapter(new PostAdapter(getSupportFragmentManager()));
	}

	private void initEvent() {
		mTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_pulish:
					// The pager then fires onPageSelected(0), which checks an already-checked
					// button; setChecked with an unchanged state does nothing, so the two
					// listeners do not loop.
					mViewPager.setCurrentItem(0);
					mTabPublish.setTextColor(getResources().getColor(
							R.color.text_tab_pink));
					mTabAttend.setTextColor(getResources().getColor(
							R.color.text_tab_gray));
					break;

				case R.id.rb_attend:
					mViewPager.setCurrentItem(1);
					mTabAttend.setTextColor(getResources().getColor(
							R.color.text_tab_pink));
					mTabPublish.setTextColor(getResources().getColor(
							R.color.text_tab_gray));
					break;
				}
			}
		});

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					// Checking the button fires onCheckedChanged, which recolours the tabs and
					// sets the page that is already current.
					mTabPublish.setChecked(true);
					break;
				case 1:
					mTabAttend.setChecked(true);
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private class PostAdapter extends FragmentPagerAdapter {

		public PostAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Stays null for any position other than 0 or 1, which getCount keeps out of range.
			Fragment fragment = null;
			switch (position) {
			case 0:
				mPushlishFragment = PersonlPostPublishFragment.getInstance();
				fragment = mPushlishFragment;
				break;

			case 1:
				mAttendFragment = PersonlPostPublishFragment.getInstance();
				fragment = mAttendFragment;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}
