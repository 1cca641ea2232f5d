/*
 * Lists the circle's event column under a banner image. The banner's URL comes in as an extra
 * argument, and ic_default_pk is the default image when it does not load.
 */
package com.dorvevio.hysd.ui.fragment.circle;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.util.ImageLoaderUtil;

/**
 * What there is to know about the star of a circle, under the circle's banner.
 */
public class EncyclopediaFragment extends CircleListFragment {

    private static final String ARG_BANNER = "banner";

    public static EncyclopediaFragment newInstance(String itemId, String banner) {
        return forItem(new EncyclopediaFragment(), itemId, ARG_BANNER, banner);
    }

    @Override
    String column() {
        return "event";
    }

    @Override
    void addHeader(ListView listView) {
        ImageView banner = (ImageView) LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_circle_banner, listView, false);
        ImageLoaderUtil.loadWithDefault(getArguments().getString(ARG_BANNER), banner, R.drawable.ic_default_pk);
        // The banner is added as not selectable, so a tap on it does not reach the row click
        // handler.
        listView.addHeaderView(banner, null, false);
    }
}
