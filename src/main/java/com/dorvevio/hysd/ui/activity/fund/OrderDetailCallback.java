/*
 * Handles the order detail load. Success stores the bean, switches to content and hands the bean
 * to the activity's static onDetailLoaded; failure shows the error state.
 */
package com.dorvevio.hysd.ui.activity.fund;

import com.dorvevio.hysd.bean.FundOrderDetailBean;
import com.dorvevio.hysd.net.ResultCallback;
import com.dorvevio.hysd.view.OverlapLayout;

/**
 * Fills the order detail screen. The bean is stored before it is shown, since the pay-back text,
 * the schedule link and the photos read the stored one.
 */
class OrderDetailCallback implements ResultCallback<FundOrderDetailBean> {

    private final FundOrderDetailActivity activity;

    OrderDetailCallback(FundOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(FundOrderDetailBean detail) {
        activity.orderDetail = detail;
        // The state switches to content before the views are filled; a failure leaves orderDetail
        // as it was.
        activity.overlapContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
        FundOrderDetailActivity.onDetailLoaded(activity, detail);
    }

    @Override
    public void onFailure(String message) {
        activity.overlapContainer.setCurrState(OverlapLayout.NetState.NETWORK_ERROR);
    }
}
