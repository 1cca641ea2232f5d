package com.dorvevio.hysd.ui.fragment.circle;

/**
 * The star's itinerary in its circle.
 */
public class TravelListFragment extends CircleListFragment {

    public static TravelListFragment newInstance(String itemId) {
        TravelListFragment fragment = new TravelListFragment();
        fragment.setArguments(itemArgs(itemId));
        return fragment;
    }

    @Override
    String column() {
        return "travel";
    }
}
