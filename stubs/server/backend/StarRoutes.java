// Part of the backend stand-in (stubs/server): the app's real backend can't be had, so tests and the start run against this.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.IsoFields;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static backend.Backend.ok;
import static backend.Backend.refuse;

/** /v1/star/*: stars, subscriptions, itineraries, the billboard and star votes. */
final class StarRoutes {

    private static final String V1 = "/v1/star";

    private StarRoutes() {
    }

    static void register(Backend b) {
        State s = b.state();

        b.on("GET", V1 + "/starlist", r -> {
            JSONObject viewer = r.user();
            JSONArray tabs = new JSONArray();
            tabs.add(tab(s, viewer, "热门", byFans(s).stream().limit(8).collect(Collectors.toList())));
            tabs.add(tab(s, viewer, "男星", State.filter(s.listedStars(), x -> isSolo(x) && "1".equals(x.getString("sex")))));
            tabs.add(tab(s, viewer, "女星", State.filter(s.listedStars(), x -> isSolo(x) && "2".equals(x.getString("sex")))));
            tabs.add(tab(s, viewer, "组合", State.filter(s.listedStars(), x -> !isSolo(x))));
            return ok(tabs);
        });
        b.on("GET", V1 + "/mysubscribe", r -> {
            JSONObject u = r.needUser();
            JSONArray out = new JSONArray();
            for (Object id : s.subscriptions(u)) {
                JSONObject star = State.find(s.stars, "starid", (String) id);
                if (star != null) {
                    out.add(s.starJson(star, u));
                }
            }
            return ok(out);
        });
        b.on("POST", V1 + "/changesub", r -> {
            JSONObject u = r.needUser();
            JSONObject star = State.need(s.listedStars(), "starid", r.param("starid"), "明星不存在");
            boolean on = State.toggle(s.subscriptions(u), star.getString("starid"));
            JSONObject o = new JSONObject(true);
            o.put("status", on ? "1" : "2");
            o.put("subscribe", String.valueOf(s.fans(star)));
            return ok(o);
        });
        b.on("GET", V1 + "/starheaddata/{starid}", r -> ok(s.starJson(star(s, r.var("starid")), r.user())));
        b.on("GET", V1 + "/starmembers/{starid}", r -> {
            JSONObject viewer = r.user();
            JSONArray out = new JSONArray();
            for (Object id : star(s, r.var("starid")).getJSONArray("members")) {
                out.add(s.starJson(star(s, (String) id), viewer));
            }
            return ok(out);
        });
        b.on("GET", V1 + "/recommendsearchstar", r -> ok(stars(s, byFans(s).stream().limit(8), r.user())));
        b.on("GET", V1 + "/recommendstar", r -> ok(stars(s, byFans(s).stream().limit(6), r.user())));
        b.on("GET", V1 + "/othersubscribe/{userId}", r -> {
            JSONObject viewer = r.user();
            JSONObject other = State.need(s.users, "userid", r.var("userId"), "用户不存在");
            JSONArray out = new JSONArray();
            for (Object id : s.subscriptions(other)) {
                JSONObject star = State.find(s.stars, "starid", (String) id);
                if (star != null) {
                    JSONObject o = s.billboardJson(star, viewer, s.votes((String) id, d -> true));
                    o.remove("plus");
                    o.remove("isPlus");
                    out.add(o);
                }
            }
            return ok(out);
        });

        // ---- itineraries ----
        b.on("GET", V1 + "/starneartravel/{starid}", r -> {
            List<JSONObject> list = travels(s, r.var("starid"));
            long now = State.nowSeconds();
            List<JSONObject> before = State.filter(list, t -> t.getLongValue("t") < now);
            JSONObject o = new JSONObject(true);
            o.put("before", travelJson(before.subList(Math.max(0, before.size() - 10), before.size())));
            o.put("future", travelJson(State.filter(list, t -> t.getLongValue("t") >= now).stream().limit(10).collect(Collectors.toList())));
            return ok(o);
        });
        b.on("GET", V1 + "/startravelbyid/{starid}/{type}/{id}/{take}", r -> {
            List<JSONObject> list = travels(s, r.var("starid"));
            int take = (int) State.parseLong(r.var("take"));
            JSONObject edge = State.find(list, "id", r.var("id"));
            int at = edge == null ? -1 : list.indexOf(edge);
            if ("before".equals(r.var("type"))) {
                int end = at < 0 ? list.size() : at;
                return ok(travelJson(list.subList(Math.max(0, end - take), end)));
            }
            return ok(travelJson(list.subList(at + 1, Math.min(list.size(), at + 1 + take))));
        });
        b.on("POST", V1 + "/createstartravel", r -> {
            JSONObject u = r.needUser();
            JSONObject t = new JSONObject(true);
            t.put("id", State.nextId(s.travels));
            t.put("user_id", u.getString("userid"));
            fillTravel(s, t, r);
            s.travels.add(t);
            return ok(travelJson(java.util.Collections.singletonList(t)).get(0));
        });
        b.on("POST", V1 + "/updatestartravel", r -> {
            r.needUser();
            JSONObject t = State.need(s.travels, "id", r.param("travelid"), "行程不存在");
            fillTravel(s, t, r);
            return ok(travelJson(java.util.Collections.singletonList(t)).get(0));
        });

        // ---- billboard and votes ----
        b.on("GET", V1 + "/topstar/{limit}/{page}", r -> {
            JSONObject viewer = r.user();
            List<JSONObject> page = State.page(s.ranking(), (int) State.parseLong(r.var("page")), (int) State.parseLong(r.var("limit")));
            return ok(page.stream().map(x -> s.billboardJson(x, viewer, s.votes(x.getString("starid"), d -> true))).toArray());
        });
        b.on("GET", V1 + "/choosestardata", r -> ok(periods()));
        b.on("GET", V1 + "/choosestarresult/{sex}/{zuhe}/{type}/{w}/{m}/{y}/{limit}/{page}", r -> {
            JSONObject viewer = r.user();
            Predicate<LocalDate> days = period(r.var("type"), (int) State.parseLong(r.var("w")),
                    (int) State.parseLong(r.var("m")), (int) State.parseLong(r.var("y")));
            String sex = r.var("sex");
            String zuhe = r.var("zuhe");
            List<JSONObject> list = State.filter(s.listedStars(), x -> ("0".equals(sex) || sex.equals(x.getString("sex")))
                    && ("0".equals(zuhe) || zuhe.equals(x.getString("zuhe"))));
            list.sort(Comparator.comparingInt((JSONObject x) -> -s.votes(x.getString("starid"), days)));
            List<JSONObject> page = State.page(list, (int) State.parseLong(r.var("page")), (int) State.parseLong(r.var("limit")));
            return ok(page.stream().map(x -> s.billboardJson(x, viewer, s.votes(x.getString("starid"), days))).toArray());
        });
        b.on("POST", V1 + "/starplus", r -> {
            JSONObject u = r.needUser();
            JSONObject star = State.need(s.listedStars(), "starid", r.param("starid"), "明星不存在");
            int used = s.votesToday(u.getString("userid"));
            JSONObject o = new JSONObject(true);
            if (used >= State.DAILY_STAR_VOTES) {
                o.put("leavenum", "-1");
            } else {
                s.addVote(star.getString("starid"), u.getString("userid"), State.today(), 1);
                o.put("leavenum", String.valueOf(State.DAILY_STAR_VOTES - used - 1));
            }
            o.put("plus", String.valueOf(s.votes(star.getString("starid"), d -> true)));
            return ok(o);
        });
        b.on("POST", V1 + "/searchtopstar", r -> {
            String word = r.param("word").trim();
            return ok(searchJson(s, r.user(), x -> !word.isEmpty() && x.getString("name").contains(word), 20));
        });
        b.on("GET", V1 + "/recommendtopstar", r -> ok(searchJson(s, r.user(), x -> true, 6)));

        // ---- proposing a star ----
        b.on("POST", V1 + "/matchstarname", r -> {
            String name = r.param("name").trim();
            JSONObject o = new JSONObject(true);
            o.put("status", name.isEmpty() || State.find(s.stars, "name", name) != null ? "2" : "1");
            return ok(o);
        });
        b.on("POST", V1 + "/addstar", r -> {
            JSONObject u = r.needUser();
            String name = r.param("name").trim();
            if (name.isEmpty() || State.find(s.stars, "name", name) != null) {
                throw refuse("该明星已存在");
            }
            JSONObject star = new JSONObject(true);
            star.put("starid", State.nextId(s.stars, "starid"));
            star.put("name", name);
            star.put("description", r.param("description"));
            star.put("sex", r.param("sex"));
            star.put("zuhe", r.param("zuhe"));
            star.put("fans", 0);
            star.put("members", new JSONArray());
            star.put("status", "0");
            star.put("proposer", u.getString("userid"));
            star.put("avatar", r.files("avatar").isEmpty() ? State.IMG + "star_" + star.getString("starid") + ".png"
                    : s.saveUpload(r.files("avatar").get(0)));
            star.put("beijingtu", "");
            s.stars.add(star);
            return ok(null);
        });
    }

    static JSONObject star(State s, String starid) {
        return State.need(s.stars, "starid", starid, "明星不存在");
    }

    private static boolean isSolo(JSONObject star) {
        return !"1".equals(star.getString("zuhe"));
    }

    private static List<JSONObject> byFans(State s) {
        List<JSONObject> list = s.listedStars();
        list.sort(Comparator.comparingInt((JSONObject x) -> -s.fans(x)));
        return list;
    }

    private static JSONArray stars(State s, java.util.stream.Stream<JSONObject> list, JSONObject viewer) {
        return list.map(x -> s.starJson(x, viewer)).collect(Collectors.toCollection(JSONArray::new));
    }

    private static JSONObject tab(State s, JSONObject viewer, String name, List<JSONObject> list) {
        JSONObject o = new JSONObject(true);
        o.put("name", name);
        o.put("info", stars(s, list.stream(), viewer));
        return o;
    }

    /** SearchStarBean: billboard fields plus the star's place in the overall ranking. */
    private static JSONArray searchJson(State s, JSONObject viewer, Predicate<JSONObject> which, int max) {
        List<JSONObject> ranking = s.ranking();
        JSONArray out = new JSONArray();
        for (JSONObject x : ranking) {
            if (which.test(x) && out.size() < max) {
                JSONObject o = s.billboardJson(x, viewer, s.votes(x.getString("starid"), d -> true));
                o.put("rank", String.valueOf(ranking.indexOf(x) + 1));
                out.add(o);
            }
        }
        return out;
    }

    /** A star's itinerary entries by time (then id), oldest first. */
    private static List<JSONObject> travels(State s, String starid) {
        star(s, starid);
        List<JSONObject> list = State.filter(s.travels, t -> t.getString("starid").equals(starid));
        list.sort(Comparator.comparingLong((JSONObject t) -> t.getLongValue("t")).thenComparingLong(t -> t.getLongValue("id")));
        return list;
    }

    private static JSONArray travelJson(List<JSONObject> list) {
        JSONArray out = new JSONArray();
        for (JSONObject t : list) {
            JSONObject o = new JSONObject(true);
            o.put("id", t.getString("id"));
            o.put("starid", t.getString("starid"));
            o.put("time", t.getString("t"));
            o.put("description", t.getString("description"));
            o.put("address", t.getString("address"));
            out.add(o);
        }
        return out;
    }

    private static void fillTravel(State s, JSONObject t, Req r) {
        star(s, r.param("starid"));
        String description = r.param("description").trim();
        String address = r.param("address").trim();
        if (description.length() < 2 || address.length() < 2 || address.length() > 20) {
            throw refuse("请填写完整的行程信息");
        }
        try {
            LocalDateTime time = LocalDateTime.parse(r.param("time"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            t.put("t", time.atZone(ZoneId.systemDefault()).toEpochSecond());
        } catch (DateTimeParseException e) {
            throw refuse("时间格式错误");
        }
        t.put("starid", r.param("starid"));
        t.put("description", description);
        t.put("address", address);
    }

    /** The filter periods: the last 4 weeks (type 0), 3 months (type 1) and 2 years (type 2). */
    private static JSONObject periods() {
        LocalDate today = LocalDate.now();
        JSONArray weeks = new JSONArray();
        JSONArray months = new JSONArray();
        JSONArray years = new JSONArray();
        for (int i = 0; i < 4; i++) {
            LocalDate monday = today.with(DayOfWeek.MONDAY).minusWeeks(i);
            LocalDate sunday = monday.plusDays(6);
            weeks.add(periodContent(String.format("第%d周%d月%d日至%d月%d日", monday.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR),
                    monday.getMonthValue(), monday.getDayOfMonth(), sunday.getMonthValue(), sunday.getDayOfMonth()),
                    monday.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR), monday.getMonthValue(), monday.get(IsoFields.WEEK_BASED_YEAR)));
        }
        for (int i = 0; i < 3; i++) {
            LocalDate month = today.withDayOfMonth(1).minusMonths(i);
            months.add(periodContent(month.getYear() + "年" + month.getMonthValue() + "月", 0, month.getMonthValue(), month.getYear()));
        }
        for (int i = 0; i < 2; i++) {
            years.add(periodContent((today.getYear() - i) + "年", 0, 0, today.getYear() - i));
        }
        JSONArray timetype = new JSONArray();
        timetype.add(timeType("周榜", "0", weeks));
        timetype.add(timeType("月榜", "1", months));
        timetype.add(timeType("年榜", "2", years));
        JSONObject o = new JSONObject(true);
        o.put("timetype", timetype);
        return o;
    }

    private static JSONObject timeType(String name, String type, JSONArray content) {
        JSONObject o = new JSONObject(true);
        o.put("name", name);
        o.put("type", type);
        o.put("content", content);
        return o;
    }

    private static JSONObject periodContent(String label, int w, int m, int y) {
        JSONObject o = new JSONObject(true);
        o.put("content", label);
        o.put("w", String.valueOf(w));
        o.put("m", String.valueOf(m));
        o.put("y", String.valueOf(y));
        return o;
    }

    /** Days of the period: type 0 ISO week w of y, type 1 month m of y, type 2 year y. */
    private static Predicate<LocalDate> period(String type, int w, int m, int y) {
        switch (type) {
            case "0":
                return d -> d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) == w && d.get(IsoFields.WEEK_BASED_YEAR) == y;
            case "1":
                return d -> d.getMonthValue() == m && d.getYear() == y;
            default:
                return d -> d.getYear() == y;
        }
    }
}
