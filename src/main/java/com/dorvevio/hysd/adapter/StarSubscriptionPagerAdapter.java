/*
 * Builds one CategoryFragment per title and shows each title as its tab. A CategoryFragment reads
 * its title from its arguments and asks its StarSubscriptionActivity for that category's stars. It
 * listens on the default EventBus only while its view exists.
 */
package com.dorvevio.hysd.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.ui.activity.StarSubscriptionActivity;

import de.greenrobot.event.EventBus;

/**
 * One tab per star category of the subscription screen; each lists the category's stars with
 * their subscribe buttons.
 */
public class StarSubscriptionPagerAdapter extends FragmentPagerAdapter {

    private final String[] mTitles;

    public StarSubscriptionPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for
        // that position yet. The title goes in the arguments bundle, not a field, so a recreated
        // fragment still knows its category.
        Fragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString(CategoryFragment.TAG, mTitles[position]);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // One tab per title; the same array index gives both the fragment and its tab text.
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    /**
     * The stars of one category, taken from the StarSubscriptionActivity it is shown in. A
     * subscription change anywhere (event 4) redraws its subscribe buttons.
     */
    public static class CategoryFragment extends Fragment {

        static final String TAG = "tag";

        private StarListAdapter mAdapter;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Precondition: the fragment is shown in a StarSubscriptionActivity; any other host
            // fails this cast.
            StarSubscriptionActivity activity = (StarSubscriptionActivity) getActivity();
            ListView listView = new ListView(activity);
            mAdapter = new StarListAdapter(activity, activity.getStarListByTag(getArguments().getString(TAG)));
            listView.setAdapter(mAdapter);
            // Registering here and unregistering in onDestroyView means no event reaches a
            // fragment whose list view is gone while it stays in the pager.
            EventBus.getDefault().register(this);
            return listView;
        }

        public void onEventMainThread(EventObject obj) {
            // EventBus delivers this on the main thread; every other what value is ignored.
            if (obj.what == 4) {
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            EventBus.getDefault().unregister(this);
        }
    }
}
