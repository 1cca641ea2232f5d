/*
 * Lists the past periods of one history tab and opens a period's ranking on tap. The tab index and
 * the period list travel as fragment arguments, so they survive recreation. The full list and the
 * tapped index go on to the detail screen.
 */
package com.dorvevio.hysd.ui.fragment.billboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.HistoryBillboardBean;
import com.dorvevio.hysd.ui.activity.billboard.BilloboardDetailActivity;
import com.dorvevio.hysd.util.PageSwitchUtil;

import java.util.ArrayList;

/**
 * The past periods of one history tab (0 week, 1 month, 2 year). A tap opens that period's
 * ranking, which can then step through the tab's other periods.
 */
public class HistoryListFragment extends Fragment {

    private static final String ARG_POSITION = "position";
    private static final String ARG_PERIODS = "periods";

    /**
     * position is the tab index; periods must be an ArrayList because a Bundle stores parcelable
     * lists only as ArrayList.
     */
    public static Fragment newInstance(int position, ArrayList<HistoryBillboardBean.ContentEntity> periods) {
        HistoryListFragment fragment = new HistoryListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putParcelableArrayList(ARG_PERIODS, periods);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires creation through newInstance, the only place shown that sets these arguments.
        final int position = getArguments().getInt(ARG_POSITION);
        final ArrayList<HistoryBillboardBean.ContentEntity> periods = getArguments().getParcelableArrayList(ARG_PERIODS);
        // The layout's root is the ListView itself, and attachToRoot false leaves adding it to the
        // container to the fragment manager.
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_history_list, container, false);
        listView.setAdapter(new QuickAdapter<HistoryBillboardBean.ContentEntity>(getActivity(),
                R.layout.listitem_history_period, periods) {
            @Override
            protected void convert(BaseAdapterHelper helper, HistoryBillboardBean.ContentEntity item) {
                helper.setText(R.id.tv_title, item.t_content).setText(R.id.tv_content, item.content);
            }
        });
        listView.setOnItemClickListener((parent, view, index, id) -> {
            // index is the tapped row, which matches the list position because the adapter shows
            // periods in order with no header.
            HistoryBillboardBean.ContentEntity period = periods.get(index);
            Intent intent = new Intent(getActivity(), BilloboardDetailActivity.class);
            intent.putParcelableArrayListExtra(BilloboardDetailActivity.EXTRA_CHOOSE_DATA, periods);
            intent.putExtra(BilloboardDetailActivity.EXTRA_CHOOSE_POSITION, index);
            intent.putExtra(BilloboardDetailActivity.EXTRA_CURRENT_PAGE, position);
            // Example: a period with w 3, m 5 and y 2 gives the path /3/5/2; w, m and y always go
            // in that order, whatever the tab.
            intent.putExtra(BilloboardDetailActivity.EXTRA_DATE_URL, "/" + period.w + "/" + period.m + "/" + period.y);
            PageSwitchUtil.startActivity(getActivity(), intent);
        });
        return listView;
    }
}
