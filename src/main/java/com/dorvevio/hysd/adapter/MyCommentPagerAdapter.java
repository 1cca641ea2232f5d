/*
 * Supplies the two comment tabs to a ViewPager: position 0 is the received-comments fragment and
 * position 1 the published-comments fragment. Each fragment is created on its first request and
 * cached in a field, so later getItem calls for the same position return the same instance.
 */
package com.dorvevio.hysd.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorvevio.hysd.ui.fragment.PublishCommentFragment;
import com.dorvevio.hysd.ui.fragment.ReceivedCommentFragment;

public class MyCommentPagerAdapter extends FragmentPagerAdapter {

    ReceivedCommentFragment receivedCommentFragment;
    PublishCommentFragment publishCommentFragment;

    public MyCommentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if (receivedCommentFragment == null) {
                    receivedCommentFragment = ReceivedCommentFragment.newInstance();
                }
                return receivedCommentFragment;
            case 1:
                if (publishCommentFragment == null) {
                    publishCommentFragment = PublishCommentFragment.newInstance();
                }
                return publishCommentFragment;
            default:
                return receivedCommentFragment;
        }
    }

    @Override
    public int getCount() {
        // The count is fixed at two pages, so the pager only asks for positions 0 and 1.
        return 2;
    }

}
