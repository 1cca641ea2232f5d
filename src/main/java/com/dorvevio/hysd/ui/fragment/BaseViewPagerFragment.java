/*
 * Base for pager pages that report attach and detach to their activity under a page index, so the
 * activity can track which pages are attached.
 */
package com.dorvevio.hysd.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorvevio.hysd.widget.viewpagerheadscroll.tools.ScrollableFragmentListener;
import com.dorvevio.hysd.widget.viewpagerheadscroll.tools.ScrollableListener;

/**
 * A page of a pager under a scrolling header. While attached it registers itself with its
 * activity under its page index (argument BUNDLE_FRAGMENT_INDEX), so the activity can ask the
 * current page whether its list is being dragged (isViewBeingDragged).
 */
public abstract class BaseViewPagerFragment extends Fragment implements ScrollableListener {
    public static final String BUNDLE_FRAGMENT_INDEX = "BaseFragment.BUNDLE_FRAGMENT_INDEX";

    /**
     * Set by the page once its data has loaded, so that it loads on its first showing
     * (setUserVisibleHint) only.
     */
    protected boolean mIsLoaded;
    /**
     * Read from the arguments on attach. It stays 0 when there are no arguments or no index, so
     * two such pages would share index 0.
     */
    protected int mFragmentIndex;
    private ScrollableFragmentListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            mFragmentIndex = args.getInt(BUNDLE_FRAGMENT_INDEX, 0);
        }
        // An activity that is not a ScrollableFragmentListener gets no registration, and detach
        // then skips its callback because mListener stays null.
        if (context instanceof ScrollableFragmentListener) {
            mListener = (ScrollableFragmentListener) context;
            mListener.onFragmentAttached(this, mFragmentIndex);
        }
    }

    @Override
    public void onDetach() {
        if (mListener != null) {
            mListener.onFragmentDetached(this, mFragmentIndex);
            // Cleared so the fragment holds no reference to the activity after detach.
            mListener = null;
        }
        super.onDetach();
    }
}
