// Part of the backend stand-in (stubs/server): the app's real backend can't be had, so tests and the start run against this.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static backend.OtherVersionRoutes.obj;
import static backend.OtherVersionRoutes.on;

/**
 * Star funding paid with coins, as the other version's fund screens call it: funds and their star
 * options, support checks, orders, the user's coins and coin bill, and coin recharge through
 * Alipay. Coins are the sum of the user's bill (recharges in, supports out). A trade is never
 * paid unless a test has called {@link #payTradesForTest} (Alipay's paid notice, which reaches a
 * real server from Alipay itself, has no other stand-in).
 */
public final class OtherVersionFunds {

    private static final long DAY = 86400;
    private static final int PAGE = 10;
    private static final long COINS_PER_RMB = 100;

    /** Set by a test only: trades are paid as soon as they are made. */
    private static volatile boolean payTrades;

    private final State s;
    /** {id, title, stages, rule, pay_back, multi, t (start), end_t, organizer_*, unit_price, unit_number, target}. */
    private final List<JSONObject> funds = new ArrayList<>();
    /** {id, fund_id, starid, seed_raised, seed_support}. */
    private final List<JSONObject> options = new ArrayList<>();
    /** Progress entries: {id, fund_id, t, desc, image_count}. */
    private final List<JSONObject> progress = new ArrayList<>();
    /** {id, userid, fund_id, option_id, starcoin, t}. */
    private final List<JSONObject> orders = new ArrayList<>();
    /** {id, userid, title, desc, t, starcoin (signed)}. */
    private final List<JSONObject> bills = new ArrayList<>();
    /** {tradeNo, userid, total_fee, coins, paid}. */
    private final List<JSONObject> trades = new ArrayList<>();

    private OtherVersionFunds(State s) {
        this.s = s;
        seed();
    }

    static void register(Backend b) {
        OtherVersionFunds f = new OtherVersionFunds(b.state());
        payTrades = false;
        on(b, "GET", "/v1/fund/{id}", r -> f.fundDetail(f.fund(r.var("id")), r.user()));
        on(b, "GET", "/v1/fund/{id}/options/page/{page}", r -> State.page(f.ranked(f.fund(r.var("id"))),
                (int) State.parseLong(r.var("page")), PAGE).stream().map(f::fundStarJson).toArray());
        on(b, "GET", "/v1/fund/{id}/schedule/page/{page}", r -> State.page(f.progressOf(f.fund(r.var("id"))),
                (int) State.parseLong(r.var("page")), PAGE).stream().map(f::scheduleJson).toArray());
        on(b, "POST", "/v1/fund/check", r -> {
            JSONObject u = r.needUser();
            String refusal = f.refusal(u, f.option(r.param("fundraiser_id"), r.param("option_id")));
            return obj("code", refusal == null ? 1 : 2, "message", refusal);
        });
        on(b, "GET", "/v1/option/{id}", r -> f.optionJson(State.need(f.options, "id", r.var("id"), "选项不存在"), r.user()));
        on(b, "POST", "/v1/order/create", r -> f.createOrder(r.needUser(), f.option(r.param("fundraiser_id"), r.param("option_id"))));
        on(b, "GET", "/v1/order/mine/id/{lastId}/take/{take}", r -> {
            JSONObject u = r.needUser();
            return State.cursorPage(State.filter(f.orders, o -> o.getString("userid").equals(u.getString("userid"))),
                    r.var("lastId"), (int) State.parseLong(r.var("take"))).stream().map(f::myOrderJson).toArray();
        });
        on(b, "GET", "/v1/order/{id}", r -> {
            JSONObject u = r.needUser();
            JSONObject order = State.need(f.orders, "id", r.var("id"), "订单不存在");
            if (!order.getString("userid").equals(u.getString("userid"))) {
                throw Backend.refuse("订单不存在");
            }
            return f.orderDetailJson(order);
        });
        on(b, "GET", "/v1/coin/balance", r -> String.valueOf(f.balance(r.needUser())));
        on(b, "GET", "/v1/coin/bill/id/{lastId}/take/{take}", r -> {
            JSONObject u = r.needUser();
            return State.cursorPage(State.filter(f.bills, x -> x.getString("userid").equals(u.getString("userid"))),
                    r.var("lastId"), (int) State.parseLong(r.var("take"))).stream().map(OtherVersionFunds::billJson).toArray();
        });
        on(b, "POST", "/v1/pay/order", r -> f.newTrade(r.needUser(), State.parseLong(r.param("totalFee")), r.param("subject")));
        on(b, "POST", "/v1/pay/query", r -> {
            JSONObject u = r.needUser();
            JSONObject trade = State.need(State.filter(f.trades, t -> t.getString("userid").equals(u.getString("userid"))),
                    "tradeNo", r.param("tradeNo"), "订单不存在");
            if (!trade.getBooleanValue("paid")) {
                throw Backend.refuse("订单未支付");
            }
            return obj("tradeNo", trade.getString("tradeNo"), "value", f.balance(u));
        });
    }

    /**
     * For tests only (with the Alipay stand-in set to answer paid): every trade made from now on
     * is paid at once, as if Alipay's paid notice came in; the user gets its coins. A reset turns
     * it off.
     */
    public static void payTradesForTest(boolean pay) {
        payTrades = pay;
    }

    // ---- seed ----

    private void seed() {
        long now = State.nowSeconds();
        addFund("林星遥出道五周年应援大屏", now - 20 * DAY, now + 10 * DAY, 100, 5, 50000,
                new String[]{"1", "2", "3", "5", "6", "9"}, new long[]{32000, 28500, 12000, 41000, 9000, 15500});
        addFund("夏栀生日应援花墙", now - 40 * DAY, now - 3 * DAY, 50, 3, 20000,
                new String[]{"9", "10"}, new long[]{18800, 9600});
        addProgress("1", now - 18 * DAY, "众筹启动，应援方案确定", 0);
        addProgress("1", now - 9 * DAY, "大屏档期已确认，设计稿投票中", 2);
        addProgress("1", now - 2 * DAY, "设计稿定稿，等待上屏", 3);
        addProgress("2", now - 2 * DAY, "花墙已布置完成，感谢支持", 2);
        // oldest first, so that ids follow time
        addBill("1", "充值", "10元", now - 30 * DAY, 1000);
        addOrder("1", options.get(6), now - 20 * DAY);
        addBill("1", "充值", "5元", now - 12 * DAY, 500);
        addBill("2", "充值", "3元", now - 8 * DAY, 300);
        addOrder("1", options.get(0), now - 5 * DAY);
        addOrder("1", options.get(0), now - 3 * DAY);
    }

    private void addFund(String title, long start, long end, long unitPrice, int unitNumber, long target,
                         String[] stars, long[] seedRaised) {
        String id = State.nextId(funds);
        funds.add(obj("id", id, "title", title, "stages", end > State.nowSeconds() ? "众筹中" : "已结束",
                "rule", "1. 每支持一份消耗对应星币，星币一经支付不退还；\n2. 每人每个选项最多支持" + unitNumber
                        + "份；\n3. 众筹结束后按各明星所筹星币排名实施应援。",
                "pay_back", "<p>支持即得电子应援卡一张，排名第一的明星将获得大屏应援。</p>",
                "multi", "1", "t", start, "end_t", end, "unit_price", unitPrice, "unit_number", unitNumber,
                "target", target, "organizer_name", "星粉应援站", "organizer_desc", "官方认证应援组织",
                "image", State.IMG + "fund_" + id + ".png", "organizer_avatar", State.IMG + "organizer_" + id + ".png"));
        for (int i = 0; i < stars.length; i++) {
            options.add(obj("id", options.size() + 1, "fund_id", id, "starid", stars[i],
                    "seed_raised", seedRaised[i], "seed_support", seedRaised[i] / unitPrice / 2));
        }
    }

    private void addProgress(String fundId, long t, String desc, int imageCount) {
        progress.add(obj("id", progress.size() + 1, "fund_id", fundId, "t", t, "desc", desc, "image_count", imageCount));
    }

    private void addBill(String userid, String title, String desc, long t, long coins) {
        bills.add(obj("id", bills.size() + 1, "userid", userid, "title", title, "desc", desc, "t", t, "starcoin", coins));
    }

    private void addOrder(String userid, JSONObject option, long t) {
        JSONObject fund = fundOf(option);
        long price = fund.getLongValue("unit_price");
        orders.add(obj("id", orders.size() + 1, "userid", userid, "fund_id", fund.getString("id"),
                "option_id", option.getString("id"), "starcoin", price, "t", t));
        addBill(userid, "支持" + starName(option), fund.getString("title"), t, -price);
    }

    // ---- lookups and figures ----

    private JSONObject fund(String id) {
        return State.need(funds, "id", id, "众筹不存在");
    }

    private JSONObject option(String fundId, String optionId) {
        JSONObject option = State.need(options, "id", optionId, "选项不存在");
        if (!option.getString("fund_id").equals(fundId)) {
            throw Backend.refuse("选项不存在");
        }
        return option;
    }

    private JSONObject fundOf(JSONObject option) {
        return fund(option.getString("fund_id"));
    }

    private JSONObject star(JSONObject option) {
        return State.find(s.stars, "starid", option.getString("starid"));
    }

    private String starName(JSONObject option) {
        return star(option).getString("name");
    }

    private static boolean ended(JSONObject fund) {
        return fund.getLongValue("end_t") <= State.nowSeconds();
    }

    long balance(JSONObject user) {
        String id = user.getString("userid");
        return bills.stream().filter(x -> x.getString("userid").equals(id)).mapToLong(x -> x.getLongValue("starcoin")).sum();
    }

    private List<JSONObject> ordersOn(JSONObject option) {
        return State.filter(orders, o -> o.getString("option_id").equals(option.getString("id")));
    }

    private long raised(JSONObject option) {
        return option.getLongValue("seed_raised") + ordersOn(option).stream().mapToLong(o -> o.getLongValue("starcoin")).sum();
    }

    private long supporters(JSONObject option) {
        return option.getLongValue("seed_support") + ordersOn(option).stream().map(o -> o.getString("userid")).distinct().count();
    }

    /** The fund's options, most coins first. */
    private List<JSONObject> ranked(JSONObject fund) {
        List<JSONObject> list = State.filter(options, o -> o.getString("fund_id").equals(fund.getString("id")));
        list.sort(Comparator.comparingLong((JSONObject o) -> -raised(o)).thenComparingLong(o -> o.getLongValue("id")));
        return list;
    }

    private List<JSONObject> progressOf(JSONObject fund) {
        List<JSONObject> list = State.filter(progress, p -> p.getString("fund_id").equals(fund.getString("id")));
        list.sort(Comparator.comparingLong((JSONObject p) -> -p.getLongValue("t")));
        return list;
    }

    /** Why the user may not support the option now, or null. */
    private String refusal(JSONObject user, JSONObject option) {
        JSONObject fund = fundOf(option);
        if (ended(fund)) {
            return "众筹已结束";
        }
        int limit = fund.getIntValue("unit_number");
        long mine = ordersOn(option).stream().filter(o -> o.getString("userid").equals(user.getString("userid"))).count();
        return mine >= limit ? "每人最多支持" + limit + "份" : null;
    }

    private JSONObject createOrder(JSONObject user, JSONObject option) {
        String refusal = refusal(user, option);
        if (refusal != null) {
            throw Backend.refuse(refusal);
        }
        long price = fundOf(option).getLongValue("unit_price");
        if (balance(user) < price) {
            throw Backend.refuse("星币不足，请先充值");
        }
        addOrder(user.getString("userid"), option, State.nowSeconds());
        JSONObject fund = fundOf(option);
        JSONObject standing = standing(option);
        return obj("star_name", starName(option), "rank", standing.getString("rank"),
                "star_image", star(option).getString("avatar"), "share_url", shareUrl(fund),
                "rate", standing.getString("rate"), "percent", standing.getString("percent"),
                "difference", standing.getString("difference"),
                "share_user_title", "我支持了" + starName(option) + "，一起来为TA应援！",
                "share_user_desc", fund.getString("title"));
    }

    private JSONObject newTrade(JSONObject user, long totalFee, String subject) {
        if (totalFee <= 0) {
            throw Backend.refuse("充值金额不正确");
        }
        String tradeNo = "HY" + State.nowSeconds() + (trades.size() + 1);
        JSONObject trade = obj("tradeNo", tradeNo, "userid", user.getString("userid"), "total_fee", totalFee,
                "coins", totalFee * COINS_PER_RMB);
        trade.put("paid", payTrades);
        trades.add(trade);
        if (payTrades) {
            addBill(user.getString("userid"), "充值", totalFee + "元", State.nowSeconds(), totalFee * COINS_PER_RMB);
        }
        // Unlike an order string that Alipay's mobile.securitypay.pay service accepts, this one
        // carries no sign or sign_type. Its total_fee is always the whole yuan figure with ".00"
        // appended.
        String orderString = "partner=\"starfan\"&out_trade_no=\"" + tradeNo + "\"&subject=\"" + subject
                + "\"&total_fee=\"" + totalFee + ".00\"&service=\"mobile.securitypay.pay\"";
        return obj("tradeNo", tradeNo, "value", orderString);
    }

    // ---- reply shapes ----

    /** rank, rate (fraction of the target), percent (share of the fund) and difference. */
    private JSONObject standing(JSONObject option) {
        JSONObject fund = fundOf(option);
        List<JSONObject> ranked = ranked(fund);
        int index = ranked.indexOf(option);
        long raised = raised(option);
        long total = ranked.stream().mapToLong(this::raised).sum();
        long difference = index == 0 ? (ranked.size() > 1 ? raised - raised(ranked.get(1)) : raised)
                : raised(ranked.get(0)) - raised;
        return obj("rank", index + 1,
                "rate", String.format(java.util.Locale.ROOT, "%.2f", (double) raised / fund.getLongValue("target")),
                "percent", total == 0 ? 0 : Math.round(raised * 100.0 / total), "difference", difference);
    }

    private JSONObject fundStarJson(JSONObject option) {
        JSONObject star = star(option);
        JSONObject standing = standing(option);
        return obj("id", option.getString("id"), "starName", star.getString("name"), "avatar", star.getString("avatar"),
                "rate", standing.getString("rate"), "percent", standing.getString("percent"), "support", supporters(option));
    }

    private boolean attended(JSONObject fund, JSONObject viewer) {
        return viewer != null && orders.stream().anyMatch(o -> o.getString("fund_id").equals(fund.getString("id"))
                && o.getString("userid").equals(viewer.getString("userid")));
    }

    private static String shareUrl(JSONObject fund) {
        return "http://m.starfan.example/fund/" + fund.getString("id");
    }

    /** The share texts and times every fund and option reply carries. */
    private void putCommon(JSONObject o, JSONObject fund, JSONObject viewer) {
        o.put("rule", fund.getString("rule"));
        o.put("pay_back", fund.getString("pay_back"));
        o.put("server_time", String.valueOf(State.nowSeconds()));
        o.put("end_time", fund.getString("end_t"));
        o.put("attend_status", attended(fund, viewer) ? "1" : "0");
        o.put("share_url", shareUrl(fund));
        o.put("share_title", fund.getString("title"));
        o.put("share_desc", "快来为你喜欢的明星应援吧！");
        o.put("share_user_title", "我参与了" + fund.getString("title"));
        o.put("share_user_desc", "一起来为TA应援吧！");
    }

    private JSONObject fundDetail(JSONObject fund, JSONObject viewer) {
        List<JSONObject> ranked = ranked(fund);
        JSONObject o = obj("id", fund.getString("id"), "title", fund.getString("title"), "stages", fund.getString("stages"),
                "image", fund.getString("image"), "multi", fund.getString("multi"),
                "optionCount", ranked.size(), "organizer_avatar", fund.getString("organizer_avatar"),
                "organizer_name", fund.getString("organizer_name"), "organizer_desc", fund.getString("organizer_desc"));
        putCommon(o, fund, viewer);
        o.put("options", ranked.stream().limit(5).map(this::fundStarJson).collect(Collectors.toList()));
        o.put("progress", progressOf(fund).stream().map(this::progressJson).collect(Collectors.toList()));
        return o;
    }

    private JSONObject optionJson(JSONObject option, JSONObject viewer) {
        JSONObject fund = fundOf(option);
        JSONObject star = star(option);
        JSONObject o = obj("id", option.getString("id"), "starName", star.getString("name"),
                "image", star.getString("beijingtu"), "avatar", star.getString("avatar"),
                "desc", "为" + star.getString("name") + "支持「" + fund.getString("title") + "」",
                "support", supporters(option), "starcoin", raised(option),
                "unit_number", fund.getString("unit_number"), "unit_price", fund.getString("unit_price"),
                "fundraiser_id", fund.getString("id"));
        o.putAll(standing(option));
        putCommon(o, fund, viewer);
        return o;
    }

    private JSONObject progressJson(JSONObject p) {
        JSONArray images = new JSONArray();
        for (int i = 1; i <= p.getIntValue("image_count"); i++) {
            images.add(obj("id", i, "title", "", "url", State.IMG + "progress_" + p.getString("id") + "_" + i + ".png"));
        }
        return obj("id", p.getString("id"), "desc", p.getString("desc"),
                "time", State.fmt(p.getLongValue("t"), "yyyy-MM-dd HH:mm"), "image", images);
    }

    private JSONObject scheduleJson(JSONObject p) {
        JSONObject o = progressJson(p);
        o.put("type", "1");
        return o;
    }

    private JSONObject myOrderJson(JSONObject order) {
        JSONObject fund = fund(order.getString("fund_id"));
        JSONObject option = State.find(options, "id", order.getString("option_id"));
        return obj("id", order.getString("id"), "title", fund.getString("title"), "image", fund.getString("image"),
                "options", starName(option), "starcoin", order.getString("starcoin"),
                "orderStages", fund.getString("stages"), "fundraiserStages", ended(fund) ? "已结束" : "众筹中",
                "order_status", "支付成功", "fundraiser_status", ended(fund) ? "已结束" : "众筹中");
    }

    private JSONObject orderDetailJson(JSONObject order) {
        JSONObject fund = fund(order.getString("fund_id"));
        JSONObject option = State.find(options, "id", order.getString("option_id"));
        return obj("id", order.getString("id"), "starName", starName(option), "avatar", star(option).getString("avatar"),
                "fundraiser_stages", ended(fund) ? "已结束" : "众筹中", "fundraiser_id", fund.getString("id"),
                "starcoin", order.getString("starcoin"), "order_status", "支付成功", "order_stages", fund.getString("stages"),
                "pay_back", fund.getString("pay_back"), "fundraiser_status", ended(fund) ? "已结束" : "众筹中",
                "time", State.dateTime(order.getLongValue("t")),
                "progress", progressOf(fund).stream().map(this::progressJson).collect(Collectors.toList()));
    }

    private static JSONObject billJson(JSONObject bill) {
        return obj("id", bill.getString("id"), "title", bill.getString("title"), "desc", bill.getString("desc"),
                "time", State.dateTime(bill.getLongValue("t")), "starcoin", bill.getString("starcoin"));
    }
}
