/*
 * Builds service addresses by string concatenation. Each private constant is BASE_URL plus one
 * service path, and each method appends ids, page numbers or APIValue.DATA_LIMIT as path segments.
 * No method escapes its arguments, so ids must be plain path segments; a "/" inside one would add
 * a segment.
 */
package com.dorvevio.hysd.common;

/**
 * Urls of the star funding, coin, pay, circle, follow and rank-history services, all under
 * {@link APIValue#BASE_URL}. Lists paged by cursor take the last id seen ("0" for the first page);
 * lists paged by number start at page 1.
 */
public final class ApiUrls {

    /**
     * The prefixes are computed once, at class load, from APIValue.BASE_URL.
     */
    private static final String FUND = APIValue.BASE_URL + "/fund";
    private static final String OPTION = APIValue.BASE_URL + "/option";
    private static final String ORDER = APIValue.BASE_URL + "/order";
    private static final String COIN = APIValue.BASE_URL + "/coin";
    private static final String PAY = APIValue.BASE_URL + "/pay";
    private static final String CIRCLE = APIValue.BASE_URL + "/circle";
    private static final String FOLLOW = APIValue.BASE_URL + "/follow";
    private static final String RANK = APIValue.BASE_URL + "/rank";

    private ApiUrls() {
    }

    // ******* 众筹 *******

    public static String getFundDetailUrl(String fundId) {
        return FUND + "/" + fundId;
    }

    public static String getFundStarsUrl(String fundId, int page) {
        // E.g. fundId "12" and page 1 give FUND + "/12/options/page/1".
        return FUND + "/" + fundId + "/options/page/" + page;
    }

    public static String getFundScheduleUrl(String fundraiserId, int page) {
        return FUND + "/" + fundraiserId + "/schedule/page/" + page;
    }

    /** POST fundraiser_id, option_id. */
    public static String getFundCheckUrl() {
        return FUND + "/check";
    }

    public static String getOptionDetailUrl(String optionId) {
        return OPTION + "/" + optionId;
    }

    // ******* 订单 *******

    /** POST fundraiser_id, option_id: pays the option's unit price with the user's coins. */
    public static String getCreateOrderUrl() {
        return ORDER + "/create";
    }

    public static String getMyOrdersUrl(String lastOrderId) {
        // Cursor paging: "0" asks for the first page, and the next call passes the id of the last
        // order received. The page size is always APIValue.DATA_LIMIT.
        return ORDER + "/mine/id/" + lastOrderId + "/take/" + APIValue.DATA_LIMIT;
    }

    public static String getOrderDetailUrl(String orderId) {
        return ORDER + "/" + orderId;
    }

    // ******* 星币 / 支付 *******

    public static String getUserCoinUrl() {
        return COIN + "/balance";
    }

    public static String getCoinBillUrl(String lastBillId) {
        // Same cursor paging as getMyOrdersUrl, keyed by the last bill id.
        return COIN + "/bill/id/" + lastBillId + "/take/" + APIValue.DATA_LIMIT;
    }

    /** POST totalFee, subject, body: a recharge trade and its Alipay order string. */
    public static String getPayOrderUrl() {
        return PAY + "/order";
    }

    /** POST tradeNo: the trade's state and the coin balance. */
    public static String getPayQueryUrl() {
        return PAY + "/query";
    }

    // ******* 圈子 / 关注 *******

    /**
     * @param reqTag 1: starId is a circle item id; 2: starId is a star id
     */
    public static String getStarCircleUrl(int reqTag, String starId) {
        // E.g. reqTag 2 and starId "8" give CIRCLE + "/star/8/tag/2".
        return CIRCLE + "/star/" + starId + "/tag/" + reqTag;
    }

    /**
     * @param column the column's en name: travel, topic, event or another forum column
     */
    public static String getCircleListUrl(String itemId, String column, int page) {
        // E.g. itemId "3", column "travel" and page 2 give CIRCLE + "/3/travel/page/2".
        return CIRCLE + "/" + itemId + "/" + column + "/page/" + page;
    }

    public static String getPublishPostUrl(String itemId) {
        return CIRCLE + "/" + itemId + "/post";
    }

    public static String myPostsUrl(int pageSize, int page) {
        // Unlike the cursor lists, here the caller picks the page size.
        return CIRCLE + "/myposts/take/" + pageSize + "/page/" + page;
    }

    public static String getFollowCategoriesUrl() {
        return FOLLOW + "/category";
    }

    public static String getFollowedItemsUrl() {
        return FOLLOW + "/items";
    }

    /** POST item_id: follows the item, or unfollows it when already followed. */
    public static String getSubscribeUrl() {
        return FOLLOW + "/subscribe";
    }

    public static String userFollowStarsUrl(String userId) {
        return FOLLOW + "/user/" + userId;
    }

    // ******* 历史榜单 *******

    public static String getBillboardHistoryUrl() {
        return RANK + "/history";
    }
}
