/*
 * Lists the circle's travel column, using the base class's paging, with no header and no tap
 * handling.
 */
package com.dorvevio.hysd.ui.fragment.circle;

/**
 * The star's itinerary in its circle.
 */
public class TravelListFragment extends CircleListFragment {

    public static TravelListFragment newInstance(String itemId) {
        return forItem(new TravelListFragment(), itemId);
    }

    @Override
    String column() {
        return "travel";
    }
}
