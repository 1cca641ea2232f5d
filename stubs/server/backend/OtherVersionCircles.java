// Part of the backend stand-in (stubs/server): the app's real backend can't be had, so tests and the start run against this.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static backend.OtherVersionRoutes.obj;
import static backend.OtherVersionRoutes.on;
import static backend.OtherVersionRoutes.result;

/**
 * Star circles, follows, circle posts and rank history, as the other version's screens call them.
 * A circle is a listed star (its item id is the star id) and following it is subscribing to the
 * star; its columns show the star's itinerary, the topics about it, what is known of it and the
 * fans' questions on it. A published post becomes a topic of the circle.
 */
final class OtherVersionCircles {

    private static final int PAGE = 10;

    private OtherVersionCircles() {
    }

    static void register(Backend b) {
        State s = b.state();
        on(b, "GET", "/v1/follow/category", r -> {
            JSONObject viewer = r.user();
            JSONArray categories = new JSONArray();
            categories.add(category(s, viewer, "男星", x -> "2".equals(x.getString("zuhe")) && "1".equals(x.getString("sex"))));
            categories.add(category(s, viewer, "女星", x -> "2".equals(x.getString("zuhe")) && "2".equals(x.getString("sex"))));
            categories.add(category(s, viewer, "组合", x -> "1".equals(x.getString("zuhe"))));
            return categories;
        });
        on(b, "GET", "/v1/follow/items", r -> {
            JSONObject u = r.needUser();
            return followed(s, u).stream().map(x -> itemJson(s, x, u)).toArray();
        });
        on(b, "POST", "/v1/follow/subscribe", r -> {
            JSONObject u = r.needUser();
            JSONObject star = State.need(s.listedStars(), "starid", r.param("item_id"), "圈子不存在");
            boolean now = State.toggle(s.subscriptions(u), star.getString("starid"));
            return obj("item_id", star.getString("starid"), "is_subscribe", now ? "1" : "0");
        });
        on(b, "GET", "/v1/follow/user/{userId}", r -> {
            JSONObject user = State.need(s.users, "userid", r.var("userId"), "用户不存在");
            JSONObject viewer = r.user();
            return result(followed(s, user).stream()
                    .map(x -> s.billboardJson(x, viewer, s.votes(x.getString("starid"), d -> true))).toArray());
        });
        on(b, "GET", "/v1/circle/star/{id}/tag/{tag}", r -> {
            JSONObject star = State.need(s.listedStars(), "starid", r.var("id"), "圈子不存在");
            JSONArray columns = new JSONArray();
            columns.add(obj("cn", "行程", "en", "travel"));
            columns.add(obj("cn", "话题", "en", "topic"));
            columns.add(obj("cn", "百科", "en", "event"));
            columns.add(obj("cn", "论坛", "en", "forum"));
            return obj("name", star.getString("name"), "itemId", star.getString("starid"), "starId", star.getString("starid"),
                    "user_post", "1", "banner", star.getString("beijingtu"),
                    "is_subscribe", State.has(s.subscriptions(r.user()), star.getString("starid")) ? "1" : "0",
                    "column", columns);
        });
        on(b, "GET", "/v1/circle/{itemId}/{column}/page/{page}", r -> {
            JSONObject star = State.need(s.listedStars(), "starid", r.var("itemId"), "圈子不存在");
            return State.page(columnRows(s, star, r.var("column")), (int) State.parseLong(r.var("page")), PAGE);
        });
        on(b, "POST", "/v1/circle/{itemId}/post", r -> {
            JSONObject u = r.needUser();
            JSONObject star = State.need(s.listedStars(), "starid", r.var("itemId"), "圈子不存在");
            return obj("id", publish(s, u, star, r).getString("id"));
        });
        on(b, "GET", "/v1/circle/myposts/take/{take}/page/{page}", r -> {
            JSONObject u = r.needUser();
            List<JSONObject> mine = newestFirst(State.filter(s.topics, t -> u.getString("userid").equals(t.getString("user_id"))));
            return result(State.page(mine, (int) State.parseLong(r.var("page")), (int) State.parseLong(r.var("take")))
                    .stream().map(t -> obj("id", t.getString("id"), "title", t.getString("title"),
                            "date", State.fmt(t.getLongValue("t"), "yyyy-MM-dd"), "click", t.getString("view"),
                            "type", t.getString("type"), "commentTotal", s.commentCount(t))).toArray());
        });
        on(b, "GET", "/v1/rank/history", r -> rankHistory());
    }

    // ---- follows ----

    private static JSONObject category(State s, JSONObject viewer, String title, java.util.function.Predicate<JSONObject> which) {
        return obj("title", title, "item", State.filter(s.listedStars(), which).stream()
                .map(x -> itemJson(s, x, viewer)).collect(Collectors.toList()));
    }

    private static List<JSONObject> followed(State s, JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        for (Object id : s.subscriptions(user)) {
            JSONObject star = State.find(s.listedStars(), "starid", (String) id);
            if (star != null) {
                list.add(star);
            }
        }
        return list;
    }

    /** CenterItemBean. */
    private static JSONObject itemJson(State s, JSONObject star, JSONObject viewer) {
        return obj("item_id", star.getString("starid"), "name", star.getString("name"), "avatar", star.getString("avatar"),
                "is_subscribe", State.has(s.subscriptions(viewer), star.getString("starid")) ? "1" : "0", "pinyin", "");
    }

    // ---- circle columns (HomeFollowBean rows) ----

    private static List<JSONObject> columnRows(State s, JSONObject star, String column) {
        String starid = star.getString("starid");
        switch (column) {
            case "travel":
                return newestFirst(State.filter(s.travels, t -> starid.equals(t.getString("starid")))).stream()
                        .map(t -> obj("id", t.getString("id"), "title", t.getString("description"), "content", "",
                                "address", t.getString("address"), "time", time(t))).collect(Collectors.toList());
            case "topic":
                return newestFirst(State.filter(s.topics, t -> starid.equals(t.getString("item_id"))
                        || t.getString("item_id") == null && (t.getString("title") + t.getString("content")).contains(star.getString("name"))))
                        .stream().map(t -> obj("id", t.getString("id"), "type", t.getString("type"), "title", t.getString("title"),
                                "content", t.getString("content").replaceAll("<[^>]*>", ""), "user_name", t.getString("user_name"),
                                "view", t.getString("view"), "time", time(t))).collect(Collectors.toList());
            case "event":
                return encyclopedia(s, star);
            default:
                return newestFirst(State.filter(s.questions, q -> starid.equals(q.getString("star_id")))).stream()
                        .map(q -> obj("id", q.getString("id"), "title", q.getString("title"), "content", q.getString("content"),
                                "user_name", s.userName(q.getString("user_id")), "time", time(q))).collect(Collectors.toList());
        }
    }

    private static List<JSONObject> encyclopedia(State s, JSONObject star) {
        boolean group = "1".equals(star.getString("zuhe"));
        List<JSONObject> rows = new ArrayList<>();
        rows.add(obj("id", 1, "title", "基本资料", "content", ("1".equals(star.getString("sex")) ? "男" : "女")
                + (group ? "子组合" : "艺人")));
        if (group) {
            rows.add(obj("id", 2, "title", "成员", "content", star.getJSONArray("members").stream()
                    .map(id -> State.find(s.stars, "starid", (String) id).getString("name")).collect(Collectors.joining("、"))));
        }
        rows.add(obj("id", 3, "title", "粉丝", "content", s.fans(star) + "位粉丝订阅"));
        rows.add(obj("id", 4, "title", "人气", "content", "累计获得" + s.votes(star.getString("starid"), d -> true) + "票"));
        return rows;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> list) {
        list.sort(Comparator.comparingLong((JSONObject x) -> -x.getLongValue("t")));
        return list;
    }

    private static String time(JSONObject x) {
        return State.fmt(x.getLongValue("t"), "yyyy-MM-dd HH:mm");
    }

    /** A circle post, kept as a topic (no options) of the circle's star. */
    private static JSONObject publish(State s, JSONObject user, JSONObject star, Req r) {
        String content = r.param("content").trim();
        if (content.isEmpty()) {
            throw Backend.refuse("内容不能为空");
        }
        String title = r.param("title").trim();
        StringBuilder html = new StringBuilder("<p>").append(escape(content)).append("</p>");
        String image = "";
        for (byte[] file : r.files("images[]")) {
            String url = s.saveUpload(file);
            image = image.isEmpty() ? url : image;
            html.append("<p><img src=\"").append(url).append("\"/></p>");
        }
        long now = State.nowSeconds();
        JSONObject topic = new JSONObject(true);
        topic.put("id", State.nextId(s.topics));
        topic.put("type", "2");
        topic.put("title", title.isEmpty() ? content.substring(0, Math.min(20, content.length())) : title);
        topic.put("content", html.toString());
        topic.put("user_id", user.getString("userid"));
        topic.put("user_name", user.getString("name"));
        topic.put("avatar", user.getString("avatar"));
        topic.put("image", image.isEmpty() ? star.getString("beijingtu") : image);
        topic.put("item_id", star.getString("starid"));
        topic.put("view", 0);
        topic.put("multiple", "1");
        topic.put("t", now);
        topic.put("end_t", now + 30 * 86400L);
        topic.put("options", new JSONArray());
        topic.put("votes", new JSONObject());
        topic.put("shares", 0);
        s.addThread(topic, "topic");
        s.topics.add(topic);
        return topic;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>");
    }

    // ---- rank history ----

    /** The past 8 weeks, 6 months and 2 years, newest first, as the history tabs list them. */
    private static JSONArray rankHistory() {
        LocalDate today = LocalDate.now();
        JSONArray weeks = new JSONArray();
        for (int i = 1; i <= 8; i++) {
            LocalDate monday = today.with(DayOfWeek.MONDAY).minusWeeks(i);
            LocalDate sunday = monday.plusDays(6);
            weeks.add(period("第" + monday.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) + "周",
                    monday.getMonthValue() + "月" + monday.getDayOfMonth() + "日-" + sunday.getMonthValue() + "月" + sunday.getDayOfMonth() + "日",
                    monday.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR), monday.getMonthValue(), monday.get(IsoFields.WEEK_BASED_YEAR)));
        }
        JSONArray months = new JSONArray();
        for (int i = 1; i <= 6; i++) {
            LocalDate month = today.withDayOfMonth(1).minusMonths(i);
            months.add(period(month.getMonthValue() + "月", month.getYear() + "年", 0, month.getMonthValue(), month.getYear()));
        }
        JSONArray years = new JSONArray();
        for (int i = 1; i <= 2; i++) {
            years.add(period((today.getYear() - i) + "年", "全年", 0, 0, today.getYear() - i));
        }
        JSONArray tabs = new JSONArray();
        tabs.add(obj("name", "周榜", "type", "0", "content", weeks));
        tabs.add(obj("name", "月榜", "type", "1", "content", months));
        tabs.add(obj("name", "年榜", "type", "2", "content", years));
        return tabs;
    }

    /** HistoryBillboardBean.ContentEntity: w/m/y as the ranking query takes them. */
    private static JSONObject period(String title, String content, int w, int m, int y) {
        return obj("t_content", title, "content", content, "w", w, "m", m, "y", y);
    }
}
