/*
 * Pages through full-screen zoomable images. The intent supplies either a list of URL strings
 * under PICTURE_URLS or, when that is missing or empty, a parcelable list of MediaBean under
 * FULL_MEDIA that also carries titles, plus an optional start index under CURR_ITEM.
 * mIsShowFullMedia records which list was used, and the pager adapter, page listener and
 * setCurrentUrl all read from that list. Each page change updates the "n/total" counter, the title
 * and mCurrentUrl, and the save button loads mCurrentUrl's bitmap and inserts it into the device's
 * MediaStore. Tapping an image slides the top and bottom bars off screen or back.
 */
package com.dorvevio.hysd.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.MediaBean;
import com.dorvevio.hysd.util.ImageLoaderUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.photoview.PhotoView;
import com.dorvevio.hysd.widget.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewActivity extends SwipeBackActionBarActivity {

    public static final String PICTURE_URLS = "PICTURE_URLS";
    public static final String CURR_ITEM = "CURR_ITEM";
    public static final String FULL_MEDIA = "FULL_MEDIA";
    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.tv_progress)
    private TextView mTvProgress;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.layout_top)
    private View mTopView;
    @ViewInject(R.id.layout_bottom)
    private View mBottomView;
    @ViewInject(R.id.btn_back)
    private Button mBtnBack;

    /**
     * Bars start on screen; toggleBars flips this flag on each tap.
     */
    private boolean mIsBarVisiable = true;

    private List<String> mUrlList = new ArrayList<String>();
    private List<MediaBean> mMediaList = new ArrayList<MediaBean>();
    /**
     * -1 means the intent gave no start index, so paging begins at the first item.
     */
    private int mCurrItem = -1;
    private int mPageNum;
    /**
     * Holds the URL of the page currently shown, which saveImage2SD loads.
     */
    String mCurrentUrl;
    private boolean mIsShowFullMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        ViewUtils.inject(this);
        // Intent data must be read first, because initView needs mPageNum and the pager adapter
        // reads the lists.
        initIntentData();
        initView();
        initEvent();
    }

    private void initIntentData() {
        mUrlList = getIntent().getStringArrayListExtra(PICTURE_URLS);
        mCurrItem = getIntent().getIntExtra(CURR_ITEM, -1);
        if (null != mUrlList && mUrlList.size() > 0) {
            mPageNum = mUrlList.size();
        } else {
            mIsShowFullMedia = true;
            mMediaList = getIntent().getParcelableArrayListExtra(FULL_MEDIA);
            mPageNum = mMediaList.size();
        }
    }

    private void initView() {
        mViewPager.setAdapter(new ImagePagerAdapter());

        // The counter is hidden for a single page. With zero pages, neither branch changes its
        // visibility.
        if (mPageNum == 1) {
            mTvProgress.setVisibility(View.GONE);
        } else if (mPageNum > 1) {
            mTvProgress.setVisibility(View.VISIBLE);
        }
        // With CURR_ITEM 2 and five pages, the pager opens at index 2. Because 2 + 1 is added
        // before string concatenation, the counter reads "3/5".
        if (-1 != mCurrItem) {
            mViewPager.setCurrentItem(mCurrItem);
            mTvProgress.setText(mCurrItem + 1 + "/" + mPageNum);
        } else {
            mTvProgress.setText("1/" + mPageNum);
        }

        // The listener is registered later in initEvent, so onPageSelected does not fire for the
        // opening page. Passing -1 makes setCurrentUrl derive that page from mCurrItem instead.
        setCurrentUrl(-1);

        // Only full media items carry titles, so the title view is hidden for plain URLs.
        if (!mIsShowFullMedia) {
            mTvTitle.setVisibility(View.INVISIBLE);
        }
    }

    private void setCurrentUrl(int position) {
        // Any exception, such as an index outside the list, is printed and leaves mCurrentUrl
        // unchanged.
        try {
            // A non-negative position comes from onPageSelected. A negative one selects the
            // opening page, either mCurrItem or 0.
            if (position >= 0) {
                if (mUrlList != null && mUrlList.size() > 0) {
                    mCurrentUrl = mUrlList.get(position);
                } else if (mMediaList != null && mMediaList.size() > 0) {
                    mCurrentUrl = mMediaList.get(position).url;
                }
            } else {
                if (mUrlList != null && mUrlList.size() > 0) {
                    mCurrentUrl = (mCurrItem == -1) ? mUrlList.get(0) : mUrlList.get(mCurrItem);
                } else if (mMediaList != null && mMediaList.size() > 0) {
                    mCurrentUrl = (mCurrItem == -1) ? mMediaList.get(0).url : mMediaList.get(mCurrItem).url;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // Positions are 0-based but shown 1-based, so position 0 of 4 reads "1/4".
                mTvProgress.setText((position + 1) + "/" + mPageNum);
                if (mIsShowFullMedia) {
                    mTvTitle.setText(mMediaList.get(position).title);
                }
                setCurrentUrl(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @OnClick(R.id.btn_back)
    public void back(View v) {
        PageSwitchUtil.finish(this);
    }

    public void toggleBars(View v) {
        // While the bars are visible the factor is 1, which moves the top bar up and the bottom
        // bar down by their own heights. For a 120 px top bar, translationY animates to -120, and
        // the next tap uses factor 0 to animate back to 0. The flag is flipped before animating so
        // that each tap reverses the previous one.
        int slideFactor = mIsBarVisiable ? 1 : 0;
        mIsBarVisiable = !mIsBarVisiable;
        ObjectAnimator animTop = ObjectAnimator.ofFloat(mTopView, View.TRANSLATION_Y, new float[]{-mTopView.getHeight() * slideFactor});
        ObjectAnimator animBottom = ObjectAnimator.ofFloat(mBottomView, View.TRANSLATION_Y, new float[]{mBottomView.getHeight() * slideFactor});
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(animTop).with(animBottom);
        animSet.setDuration(400);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.start();
    }

    @OnClick(R.id.btn_save)
    private void saveImage2SD(View view) {
        // Nothing is saved if no URL was resolved for the current page.
        if (TextUtils.isEmpty(mCurrentUrl)) return;
        ImageLoaderUtil.getInstance().loadImage(mCurrentUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // The loaded bitmap is added to the device image store with the fixed title
                // "title" and description "description".
                MediaStore.Images.Media.insertImage(getContentResolver(), loadedImage, "title", "description");
                ToastUtil.show("保存图片成功");
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                ToastUtil.show("正在保存图片中...");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                ToastUtil.show("保存图片失败");
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
            }
        });
    }

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Uses the same flag as initIntentData, so the page count matches the list chosen
            // there.
            return mIsShowFullMedia ? mMediaList.size() : mUrlList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            container.setBackgroundColor(getResources().getColor(R.color.black));
            // A tap anywhere on any page toggles both bars.
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    toggleBars(view);
                }
            });
            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            if (mIsShowFullMedia) {
                // Each page loads its URL into a fresh PhotoView, passing default_new_brief as the
                // default image.
                ImageLoaderUtil.loadWithDefault(mMediaList.get(position).url, photoView, R.drawable.default_new_brief);
            } else {
                ImageLoaderUtil.loadWithDefault(mUrlList.get(position), photoView, R.drawable.default_new_brief);
            }
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page view itself is the key object returned by instantiateItem, so it is removed
            // directly. isViewFromObject matches by identity for the same reason.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
