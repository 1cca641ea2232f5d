/*
 * Loads one page of a fund's schedule through ApiClient and turns the ResultCallback answer into
 * the narrower ScheduleResultCallback.
 */
package com.dorvevio.hysd.net;

import com.dorvevio.hysd.bean.ScheduleBean;
import com.dorvevio.hysd.common.ApiUrls;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The progress timeline of a fund.
 */
public class ScheduleApi {

    /**
     * One page (10) of entries; pages start at 1.
     */
    public static void getSchedules(String fundraiserId, int page, final ScheduleResultCallback callback) {
        ApiClient.get(ApiUrls.getFundScheduleUrl(fundraiserId, page),
                new TypeToken<List<ScheduleBean>>() {
                }.getType(), new ResultCallback<List<ScheduleBean>>() {
                    @Override
                    public void onSuccess(List<ScheduleBean> data) {
                        // The list is passed on as parsed; it is null when the reply has no data.
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(String message) {
                        // The failure text, whether the server's msg or the network text, is
                        // dropped. The caller only learns that the page failed and must choose its
                        // own text.
                        callback.onError();
                    }
                });
    }
}
