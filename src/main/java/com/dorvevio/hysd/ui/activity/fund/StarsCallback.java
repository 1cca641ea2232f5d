/*
 * Handles one page load of the all-stars screen. Either outcome stops the refresh spinner and the
 * load-more footer; then a success hands the list on and a failure shows the error state.
 */
package com.dorvevio.hysd.ui.activity.fund;

import com.dorvevio.hysd.bean.FundStarBean;
import com.dorvevio.hysd.net.ResultCallback;
import com.dorvevio.hysd.view.OverlapLayout;

import java.util.List;

/**
 * One page of a fund's star options for the all-stars screen.
 */
class StarsCallback implements ResultCallback<List<FundStarBean>> {

    private final FundShowAllItemActivity activity;

    StarsCallback(FundShowAllItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<FundStarBean> stars) {
        stopLoading();
        activity.overlapContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
        FundShowAllItemActivity.onStarsLoaded(activity, stars);
    }

    @Override
    public void onFailure(String message) {
        stopLoading();
        activity.overlapContainer.setCurrState(OverlapLayout.NetState.NETWORK_ERROR);
    }

    /**
     * Both indicators are reset on every reply, since this callback does not know whether a
     * refresh or a load-more started it.
     */
    private void stopLoading() {
        activity.swipeRefresh.setRefreshing(false);
        activity.orderList.loadMoreComplete();
    }
}
