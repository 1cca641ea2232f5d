/*
 * Serves the banner pages of a ViewPager. Each page is an ImageView made on demand and loaded from
 * the banner's image. Tapping it opens NewsDetailActivity with the banner id, and the view is
 * removed again when the pager discards the page.
 */
package com.dorvevio.hysd.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.BannerBean;
import com.dorvevio.hysd.ui.activity.star.NewsDetailActivity;
import com.dorvevio.hysd.util.ImageLoaderUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;

import java.util.List;

/**
 * The banner pages: one image per banner; a tap opens the banner's news. When looping, the pages
 * repeat without end and page p shows banner p % size.
 */
public class LoopImageAdapter extends PagerAdapter {

    private final Activity mActivity;

    private final List<BannerBean> mBanners;

    private final boolean mIsInfiniteLoop;

    public LoopImageAdapter(Activity activity, List<BannerBean> banners, boolean isInfiniteLoop) {
        mActivity = activity;
        mBanners = banners;
        mIsInfiniteLoop = isInfiniteLoop;
    }

    @Override
    public int getCount() {
        // An empty list gives 0 pages even when looping, so instantiateItem never takes a modulo
        // by zero.
        return mIsInfiniteLoop && !mBanners.isEmpty() ? Integer.MAX_VALUE : mBanners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 banners, positions 0, 1, 2, 3, 4 show banners 0, 1, 2, 0, 1; without looping,
        // positions stay below size and the modulo leaves them unchanged.
        final BannerBean banner = mBanners.get(position % mBanners.size());
        ImageView imageView = new ImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoaderUtil.loadBanner(banner.image, imageView, R.drawable.default_new_brief);
        imageView.setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, NewsDetailActivity.class);
            intent.putExtra(NewsDetailActivity.NEW_ID, banner.id);
            PageSwitchUtil.startActivity(mActivity, intent);
        });
        // The page view must be added to the container here; destroyItem later removes this same
        // object.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The view itself serves as the page key, so the object returned by instantiateItem is
        // compared directly.
        return view == object;
    }
}
