/*
 * Reads order data through ApiClient.get: one order's detail as a bean, or a page of the list
 * keyed by the last order id seen rather than by a page number.
 */
package com.dorvevio.hysd.net;

import com.dorvevio.hysd.bean.FundOrderDetailBean;
import com.dorvevio.hysd.bean.MyOrderBean;
import com.dorvevio.hysd.common.ApiUrls;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The user's funding orders.
 */
public class OrderApi {

    public static void getOrderDetail(String orderId, ResultCallback<FundOrderDetailBean> callback) {
        ApiClient.get(ApiUrls.getOrderDetailUrl(orderId), FundOrderDetailBean.class, callback);
    }

    /**
     * The 10 orders after lastOrderId ("0": the newest 10).
     */
    public static void getMyOrders(String lastOrderId, ResultCallback<List<MyOrderBean>> callback) {
        // To get the next 10, the caller passes the id of the last order it already shows. The
        // TypeToken keeps MyOrderBean as the element type.
        ApiClient.get(ApiUrls.getMyOrdersUrl(lastOrderId),
                new TypeToken<List<MyOrderBean>>() {
                }.getType(), callback);
    }
}
