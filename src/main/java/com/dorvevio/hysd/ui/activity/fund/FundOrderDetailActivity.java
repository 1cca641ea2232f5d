/*
 * Displays one order's details, loaded by the order id from the intent, together with the first
 * progress entry of its fund and that entry's photo grid. OrderDetailCallback is given this
 * activity, and the static onDetailLoaded lets it pass a loaded bean to the private showDetail.
 * Tapping a photo opens PhotoViewActivity with the URL list and the tapped index. The schedule row
 * opens FundScheduleActivity for the fundraiser, and the empty-state refresh reloads the detail.
 */
package com.dorvevio.hysd.ui.activity.fund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.PhotoAdapter;
import com.dorvevio.hysd.bean.FundOrderDetailBean;
import com.dorvevio.hysd.net.OrderApi;
import com.dorvevio.hysd.web.WebViewUtil;
import com.dorvevio.hysd.ui.activity.PhotoViewActivity;
import com.dorvevio.hysd.util.ImageLoaderUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.view.CircleImageView;
import com.dorvevio.hysd.view.OverlapLayout;
import com.dorvevio.hysd.view.ScrollableGridView;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.TitleBarLayout;

import java.util.ArrayList;

public class FundOrderDetailActivity extends SwipeBackActionBarActivity implements AdapterView.OnItemClickListener,
        OverlapLayout.OnEmptyRefreshListener {
    /**
     * Intent extra key for the id of the order to load.
     */
    public static final String orderIdKey = "order_id";
    @ViewInject(R.id.title_bar)
    private TitleBarLayout titleBar;
    @ViewInject(value = R.id.overlap_container)
    OverlapLayout overlapContainer;

    @ViewInject(R.id.tv_order_no)
    private TextView orderNo;
    @ViewInject(R.id.tv_order_price)
    private TextView orderPrice;
    @ViewInject(R.id.tv_order_status)
    private TextView orderStatus;
    @ViewInject(R.id.tv_project_status)
    private TextView projectStatus;
    @ViewInject(R.id.tv_order_time)
    private TextView orderTime;
    @ViewInject(R.id.iv_avatar)
    private CircleImageView avatar;
    @ViewInject(R.id.tv_userName)
    private TextView userName;
    @ViewInject(R.id.wv_pay_back)
    private WebView payBackView;
    @ViewInject(R.id.tv_date)
    private TextView date;
    @ViewInject(R.id.tv_project_title)
    private TextView projectTitle;
    @ViewInject(R.id.gv_photos)
    private ScrollableGridView photosGrid;

    private PhotoAdapter photoAdapter;

    private String orderId = "";

    /**
     * Starts as an empty bean; the pay-back content, the schedule link's fundraiser id and the
     * photo URLs are all read from this field.
     */
    FundOrderDetailBean orderDetail = new FundOrderDetailBean();

    // Gives the package's callbacks access to the private showDetail.
    static void onDetailLoaded(FundOrderDetailActivity activity, FundOrderDetailBean bean) {
        activity.showDetail(bean);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ViewUtils.inject(this);

        readIntent();
        bindListeners();
    }

    /**
     * A missing extra leaves orderId null, and that null is passed to the request unchanged; the
     * load starts before bindListeners runs in onCreate.
     */
    private void readIntent() {
        orderId = getIntent().getStringExtra(orderIdKey);
        loadOrderDetail();
    }

    private void bindListeners() {
        titleBar.setOnLeftClickListener(new DetailLeftClickListener(this));
        overlapContainer.setOnEmptyRefreshListener(this);
        photosGrid.setOnItemClickListener(this);
    }

    private void loadOrderDetail() {
        OrderApi.getOrderDetail(orderId, new OrderDetailCallback(this));
    }

    /**
     * Fills the text views from the bean. The progress list must be non-null; an empty list leaves
     * the date, the title and the photo grid as they were.
     */
    private void showDetail(FundOrderDetailBean data) {
        orderNo.setText(data.id);
        orderPrice.setText(data.starcoin);
        orderTime.setText(data.time);
        userName.setText(data.starName);
        orderStatus.setText(data.order_status);
        projectStatus.setText(data.fundraiser_status);
        showPayBack();
        ImageLoaderUtil.loadWithDefault(data.avatar, avatar, R.drawable.day_topic_);

        if(data.progress.size() != 0){
            date.setText(data.progress.get(0).time);
            projectTitle.setText(data.progress.get(0).desc);

            // The adapter is built from the first entry's image list on the first call; later
            // calls only notify the existing adapter of changes.
            if (photoAdapter == null) {
                photoAdapter = new PhotoAdapter(data.progress.get(0).image);
            } else {
                photoAdapter.notifyDataSetChanged();
            }

            photosGrid.setAdapter(photoAdapter);
        }
    }

    /**
     * WebViewUtil sets up the web view before it is shown and given orderDetail.pay_back to load.
     */
    private void showPayBack() {
        WebViewUtil.init(payBackView);
        payBackView.setVisibility(View.VISIBLE);
        WebViewUtil.loadData(payBackView, orderDetail.pay_back);
    }

    /**
     * Passes orderDetail.fundraiser_id under FundScheduleActivity.fundraiserIdKey.
     */
    @OnClick(R.id.layout_schedule)
    private void onScheduleClick(View v){
        Intent intent = new Intent(this, FundScheduleActivity.class);
        intent.putExtra(FundScheduleActivity.fundraiserIdKey, orderDetail.fundraiser_id);
        PageSwitchUtil.startActivity(this, intent);
    }

    @Override
    public void onEmptyRefresh() {
        loadOrderDetail();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openPhotoView(position);
    }

    /**
     * PhotoViewActivity gets every URL as PICTURE_URLS and the tapped grid index as CURR_ITEM.
     */
    private void openPhotoView(int position) {
        Intent intent = new Intent(this, PhotoViewActivity.class);
        intent.putStringArrayListExtra("PICTURE_URLS", getPhotoUrls());
        intent.putExtra("CURR_ITEM", position);
        PageSwitchUtil.startActivity(this, intent);
    }

    /**
     * Collects the url of each image in the first progress entry of orderDetail, in order; it
     * needs at least one progress entry, because get(0) throws otherwise.
     */
    public ArrayList<String> getPhotoUrls() {
        ArrayList<String> photos = new ArrayList<String>();
        for (int i = 0; i < orderDetail.progress.get(0).image.size(); i++) {
            photos.add(orderDetail.progress.get(0).image.get(i).url);
        }

        return photos;
    }
}
