/*
 * Serves as the pager adapter for the star tab's pages, built from a SmartTabLayout page list; it
 * adds nothing to FragmentPagerItemAdapter.
 */
package com.dorvevio.hysd.adapter;

import android.support.v4.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * The pages of the home star tab (news, subscriptions); getPage(i) gives a page's fragment.
 */
public class FragmentMainStarAdapter extends FragmentPagerItemAdapter {

    public FragmentMainStarAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm, pages);
    }
}
