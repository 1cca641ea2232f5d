/*
 * Picks the Alipay endpoint from the params alone, then posts them through ApiClient and reads the
 * data into AliOrderInfo in both cases.
 */
package com.dorvevio.hysd.net;

import com.dorvevio.hysd.bean.AliOrderInfo;
import com.dorvevio.hysd.common.ApiUrls;

import java.util.Map;

/**
 * Coin recharge through Alipay. Params totalFee, subject and body create a trade: the answer
 * holds its tradeNo and, in value, the order string for the Alipay client. Param tradeNo asks
 * after a paid trade: the answer holds the tradeNo and, in value, the user's new coin balance.
 */
public class PayOrderApi {

    public static void request(Map<String, String> params, ResultCallback<AliOrderInfo> callback) {
        // The tradeNo key being present, whatever its value, chooses the query URL. A map holding
        // both totalFee and tradeNo goes to the query.
        String url = params.containsKey("tradeNo") ? ApiUrls.getPayQueryUrl() : ApiUrls.getPayOrderUrl();
        ApiClient.post(url, params, AliOrderInfo.class, callback);
    }
}
