/*
 * Fetches one option's detail by its id through ApiClient.get and reads the reply's data into a
 * FundOptionBean.
 */
package com.dorvevio.hysd.net;

import com.dorvevio.hysd.bean.FundOptionBean;
import com.dorvevio.hysd.common.ApiUrls;

/**
 * One star option of a fund.
 */
public class OptionApi {

    public static void getOptionDetail(String optionId, ResultCallback<FundOptionBean> callback) {
        ApiClient.get(ApiUrls.getOptionDetailUrl(optionId), FundOptionBean.class, callback);
    }
}
