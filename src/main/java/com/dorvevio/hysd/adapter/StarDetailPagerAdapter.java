/*
 * Adds per-page arguments to the fragments that FragmentPagerItemAdapter builds from the page
 * list. getItem takes the fragment from super.getItem and writes the position and mStarId into its
 * arguments bundle before returning it.
 */
package com.dorvevio.hysd.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.dorvevio.hysd.ui.fragment.BaseViewPagerFragment;

/**
 * The tabs of a star's page. Each page's fragment gets the arguments its newInstance(index,
 * starId) sets: its page index and the star's id.
 */
public class StarDetailPagerAdapter extends FragmentPagerItemAdapter {

    private final String mStarId;

    public StarDetailPagerAdapter(FragmentManager fm, FragmentPagerItems pages, String starId) {
        super(fm, pages);
        mStarId = starId;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = super.getItem(position);
        // Precondition: super.getItem returns a fragment that already has an arguments bundle,
        // since it is written to without a null check.
        Bundle args = fragment.getArguments();
        args.putInt(BaseViewPagerFragment.BUNDLE_FRAGMENT_INDEX, position);
        args.putString("starId", mStarId);
        return fragment;
    }
}
