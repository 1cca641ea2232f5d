/*
 * Builds the fund URLs through ApiUrls and hands each to ApiClient with the type the reply's data
 * is read into. List replies use a TypeToken so Gson keeps the element type. The two option
 * actions post the same two form fields, built by optionParams.
 */
package com.dorvevio.hysd.net;

import com.dorvevio.hysd.bean.ChooseBean;
import com.dorvevio.hysd.bean.CodeBean;
import com.dorvevio.hysd.bean.FundDetailBean;
import com.dorvevio.hysd.bean.FundStarBean;
import com.dorvevio.hysd.common.ApiUrls;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Star funding: a fund's detail and its star options, and supporting an option with coins.
 */
public class FundApi {

    /**
     * One page (10) of the fund's star options; pages start at 1.
     */
    public static void getStars(String fundId, int page, ResultCallback<List<FundStarBean>> callback) {
        // The anonymous TypeToken subclass keeps List<FundStarBean> at runtime; a plain List.class
        // would make Gson build maps instead of FundStarBean objects.
        ApiClient.get(ApiUrls.getFundStarsUrl(fundId, page),
                new TypeToken<List<FundStarBean>>() {
                }.getType(), callback);
    }

    public static void getFundDetail(String fundId, ResultCallback<FundDetailBean> callback) {
        ApiClient.get(ApiUrls.getFundDetailUrl(fundId), FundDetailBean.class, callback);
    }

    /**
     * Pays the option's unit price with the user's coins; the answer is the star's new standing.
     */
    public static void createOrder(String fundraiserId, String optionId, ResultCallback<ChooseBean> callback) {
        // The reply's data is read as a ChooseBean; check uses the same form fields, but its reply
        // is read as a CodeBean.
        ApiClient.post(ApiUrls.getCreateOrderUrl(), optionParams(fundraiserId, optionId), ChooseBean.class, callback);
    }

    /**
     * Whether the user may support the option now.
     */
    public static void check(String fundraiserId, String optionId, ResultCallback<CodeBean> callback) {
        ApiClient.post(ApiUrls.getFundCheckUrl(), optionParams(fundraiserId, optionId), CodeBean.class, callback);
    }

    private static Map<String, String> optionParams(String fundraiserId, String optionId) {
        // A fresh map for each call, so one request's params never carry over into another.
        Map<String, String> params = new HashMap<>();
        params.put("fundraiser_id", fundraiserId);
        params.put("option_id", optionId);
        return params;
    }
}
