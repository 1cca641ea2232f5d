/*
 * Shows another user's home page as a two-tab pager, home and theme, driven both by a radio group
 * and by swiping. Checking a radio button moves the pager without animation, recolours the two
 * labels and slides the underline. A swipe fires onPageSelected, which checks the matching button,
 * so the same tab handler runs for both inputs. The adapter creates the two fragments lazily and
 * caches them in fields.
 */
package com.dorvevio.hysd.ui.activity.mine;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.common.BaseActivity;
import com.dorvevio.hysd.ui.fragment.OthersHomeFragment;
import com.dorvevio.hysd.ui.fragment.OthersThemeFragment;
import com.dorvevio.hysd.util.DimenUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.view.CircleImageView;

public class OthersHomeActivity extends BaseActivity {

    @ViewInject(R.id.btn_back)
    private Button mBtnBack;

    @ViewInject(R.id.rb_home)
    private RadioButton mRbHome;

    @ViewInject(R.id.rb_theme)
    private RadioButton mRbTheme;

    @ViewInject(R.id.tab_group)
    private RadioGroup mTabGroup;

    @ViewInject(R.id.home_under_line)
    private View mUnderLine;

    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;

    @ViewInject(R.id.civ_avatar)
    private CircleImageView mCivAvatar;

    @ViewInject(R.id.tv_name)
    private TextView mTvName;

    /**
     * Cached fragment instances, created on first request by the adapter's getItem and reused
     * afterwards.
     */
    private Fragment mOtherHomeFragment, mOthersThemeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_others_home);
        ViewUtils.inject(this);
        initView();
        initEvent();
    }

    private void initView() {
        mViewPager.setAdapter(new StarViewPagerAdapter(getSupportFragmentManager()));
    }

    private void initEvent() {
        mTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_home:
                        // Passing false skips the scroll animation so the switch is immediate. The
                        // resulting onPageSelected re-checks a button that is already checked,
                        // which does not fire this listener again.
                        mViewPager.setCurrentItem(0, false);
                        mRbHome.setTextColor(getResources().getColor(R.color.text_deep_pink));
                        mRbTheme.setTextColor(getResources().getColor(R.color.text_black));
                        moveUnderLine(0);
                        break;
                    case R.id.rb_theme:
                        mViewPager.setCurrentItem(1, false);
                        mRbHome.setTextColor(getResources().getColor(R.color.text_black));
                        mRbTheme.setTextColor(getResources().getColor(R.color.text_deep_pink));
                        moveUnderLine(1);
                        break;

                }
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {

                // Keeps the radio group in step with swipes. Checking the button runs
                // onCheckedChanged above, whose setCurrentItem targets the page already shown.
                switch (i) {
                    case 0:
                        mRbHome.setChecked(true);
                        break;
                    case 1:
                        mRbTheme.setChecked(true);
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Slides the underline to position times 130 dp, starting from its current translation.
     * Position 1 animates translationX to dip2px(130) pixels over 300 ms with easing out, and
     * position 0 returns it to its starting offset.
     */
    private void moveUnderLine(int position) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mUnderLine, "translationX", DimenUtil.dip2px(130) * position);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * ViewPager 适配器
     */
    private class StarViewPagerAdapter extends FragmentPagerAdapter {

        public StarViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Index 0 yields the home fragment and index 1 the theme fragment, each built once.
         * getCount limits the pager to these two indices.
         */
        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            switch (i) {
                case 0:
                    if (mOtherHomeFragment == null) {
                        mOtherHomeFragment = OthersHomeFragment.getInstance();
                    }
                    fragment = mOtherHomeFragment;
                    break;
                case 1:
                    if (mOthersThemeFragment == null) {
                        mOthersThemeFragment = OthersThemeFragment.getInstance();
                    }
                    fragment = mOthersThemeFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the number of cases handled in getItem.
            return 2;
        }
    }

    /**
     * Receives taps from both views, but only btn_back has a case, so a tap on tv_edit_info passes
     * through the switch with no effect.
     */
    @OnClick({R.id.btn_back, R.id.tv_edit_info})
    public void clickEvent(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                PageSwitchUtil.finish(this);
                break;
        }
    }
}
