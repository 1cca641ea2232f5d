/*
 * Binds each ScheduleBean to a listitem_schedule row. The row's position picks the StepView shape,
 * and a nested UrlGridAdapter shows the entry's images in the row's GridView.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.ScheduleBean;
import com.dorvevio.hysd.view.StepView;

import java.util.List;

/**
 * A fund's progress timeline, newest first: a step mark (the newest highlighted), the time, the
 * text and the photos of each entry.
 */
public class ScheduleAdapter extends QuickAdapter<ScheduleBean> {

    public ScheduleAdapter(Context context, List<ScheduleBean> schedules) {
        super(context, R.layout.listitem_schedule, schedules);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, ScheduleBean item) {
        // The position comes from the helper, which BaseAdapterHelper.get updates on each bind, so
        // it stays right when row views are reused.
        int position = helper.getPosition();
        StepView stepView = helper.getView(R.id.step_view);
        // Position 0 wins over the last-row case, so a single entry shows TOP_SELECT. With three
        // entries the types are TOP_SELECT, MIDDLE_NORMAL, BOTTOM_NORMAL.
        if (position == 0) {
            stepView.setCurrentType(StepView.StepType.TOP_SELECT);
        } else if (position == getCount() - 1) {
            stepView.setCurrentType(StepView.StepType.BOTTOM_NORMAL);
        } else {
            stepView.setCurrentType(StepView.StepType.MIDDLE_NORMAL);
        }
        helper.setText(R.id.tv_time, item.time).setText(R.id.tv_desc, item.desc);

        GridView photos = helper.getView(R.id.gv_photos);
        boolean hasPhotos = item.image != null && !item.image.isEmpty();
        photos.setVisibility(hasPhotos ? View.VISIBLE : View.GONE);
        // A new grid adapter is made on every bind. Setting null when there are no images drops
        // the grid adapter that a reused row still held from its earlier entry.
        photos.setAdapter(hasPhotos ? new UrlGridAdapter<ScheduleBean.ImageEntity>(item.image) {
            @Override
            protected String urlOf(ScheduleBean.ImageEntity image) {
                return image.url;
            }
        } : null);
    }
}
