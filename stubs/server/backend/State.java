// Part of the backend stand-in (stubs/server): the app's real backend can't be had, so tests and the start run against this.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The stand-in's data, in memory, seeded from backend/seed.json. Records are fastjson objects
 * holding their own fields plus internal ones (password, likers, votes...); the *Json methods make
 * the reply shapes the app parses (every value a string). Times are epoch seconds in "t".
 */
public final class State {

    public static final String IMG = Backend.HOST + "/img/";
    public static final int DAILY_STAR_VOTES = 5;

    public final List<JSONObject> users = new ArrayList<>();
    public final List<JSONObject> stars = new ArrayList<>();
    /** Star votes: {starid, userid ("" for seeded), day (epoch day), count}. */
    public final List<JSONObject> starVotes = new ArrayList<>();
    public final List<JSONObject> travels = new ArrayList<>();
    public final List<JSONObject> news = new ArrayList<>();
    public final List<JSONObject> questions = new ArrayList<>();
    public final List<JSONObject> topics = new ArrayList<>();
    public final List<JSONObject> comments = new ArrayList<>();
    public final List<JSONObject> collections = new ArrayList<>();
    public final List<JSONObject> feedback = new ArrayList<>();
    public final List<JSONObject> reports = new ArrayList<>();
    /** Comment thread id -> the news item, question or topic it belongs to ("kind" tells which). */
    public final Map<String, JSONObject> threads = new HashMap<>();
    public final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private int threadCounter;

    State() {
        JSONObject seed;
        try (InputStream in = State.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("backend/seed.json not on the class path");
            }
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        long now = nowSeconds();
        for (JSONObject u : list(seed, "users")) {
            u.put("t", now - u.getLongValue("joined_days_ago") * 86400);
            u.put("avatar", IMG + "user_" + u.getString("userid") + ".png");
            u.put("oauth", new JSONObject());
            users.add(u);
        }
        for (JSONObject s : list(seed, "stars")) {
            s.putIfAbsent("members", new JSONArray());
            s.put("status", "1");
            s.put("avatar", IMG + "star_" + s.getString("starid") + ".png");
            s.put("beijingtu", IMG + "star_bg_" + s.getString("starid") + ".png");
            for (Object o : s.getJSONArray("votes")) {
                JSONArray v = (JSONArray) o;
                addVote(s.getString("starid"), "", today() - v.getLongValue(0), v.getIntValue(1));
            }
            stars.add(s);
        }
        for (JSONObject t : list(seed, "travels")) {
            t.put("id", nextId(travels));
            t.put("t", LocalDate.now().plusDays(t.getLongValue("in_days")).atTime(t.getIntValue("hour"), 0)
                    .atZone(ZoneId.systemDefault()).toEpochSecond());
            t.putIfAbsent("user_id", "");
            travels.add(t);
        }
        for (JSONObject n : list(seed, "news")) {
            n.put("t", now - (long) (n.getDoubleValue("days_ago") * 86400));
            n.put("plus_users", new JSONArray());
            n.put("down_users", new JSONArray());
            n.put("shares", 0);
            addThread(n, "news");
            news.add(n);
        }
        for (JSONObject q : list(seed, "questions")) {
            q.put("t", now - (long) (q.getDoubleValue("days_ago") * 86400));
            JSONArray images = new JSONArray();
            for (int i = 1; i <= q.getIntValue("image_count"); i++) {
                images.add(IMG + "question_" + q.getString("id") + "_" + i + ".png");
            }
            q.put("images", images);
            q.putIfAbsent("likers", new JSONArray());
            q.put("shares", 0);
            addThread(q, "question");
            questions.add(q);
        }
        int optionId = 0;
        for (JSONObject t : list(seed, "topics")) {
            t.put("t", now - t.getLongValue("days_ago") * 86400);
            t.put("end_t", now + t.getLongValue("end_in_days") * 86400);
            t.put("image", IMG + "topic_" + t.getString("id") + ".png");
            t.put("avatar", IMG + "author_" + t.getString("id") + ".png");
            for (Object o : t.getJSONArray("options")) {
                JSONObject option = (JSONObject) o;
                option.put("option_id", String.valueOf(++optionId));
                option.put("image", IMG + "option_" + optionId + ".png");
            }
            t.put("votes", new JSONObject());
            t.put("shares", 0);
            addThread(t, "topic");
            topics.add(t);
        }
        for (JSONObject c : list(seed, "comments")) {
            String[] on = c.getString("on").split(":");
            c.put("comment_id", find(byKind(on[0]), "id", on[1]).getString("comment_id"));
            c.put("t", now - c.getLongValue("minutes_ago") * 60);
            c.putIfAbsent("sub_id", "0");
            c.putIfAbsent("likers", new JSONArray());
            c.put("status", "1");
            comments.add(c);
        }
    }

    // ---- helpers for routes ----

    public static long nowSeconds() {
        return Backend.now() / 1000;
    }

    public static long today() {
        return LocalDate.now().toEpochDay();
    }

    public static String fmt(long t, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochSecond(t).atZone(ZoneId.systemDefault()));
    }

    public static String dateTime(long t) {
        return fmt(t, "yyyy-MM-dd HH:mm:ss");
    }

    /** Next id of a list whose records have a numeric "id" (or the given key). */
    public static String nextId(List<JSONObject> list, String key) {
        long max = 0;
        for (JSONObject o : list) {
            max = Math.max(max, o.getLongValue(key));
        }
        return String.valueOf(max + 1);
    }

    public static String nextId(List<JSONObject> list) {
        return nextId(list, "id");
    }

    /** The record whose key equals value, or null. */
    public static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) {
            if (o.getString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The record, or a refusal with the message. */
    public static JSONObject need(List<JSONObject> list, String key, String value, String msg) {
        JSONObject o = value == null ? null : find(list, key, value);
        if (o == null) {
            throw Backend.refuse(msg);
        }
        return o;
    }

    public static List<JSONObject> filter(List<JSONObject> list, Predicate<JSONObject> p) {
        return list.stream().filter(p).collect(Collectors.toList());
    }

    /** Cursor page: records with id below lastId ("0" = from the newest), newest first. */
    public static List<JSONObject> cursorPage(List<JSONObject> list, String lastId, int take) {
        long last = parseLong(lastId);
        return list.stream()
                .filter(o -> last <= 0 || o.getLongValue("id") < last)
                .sorted(Comparator.comparingLong((JSONObject o) -> o.getLongValue("id")).reversed())
                .limit(take)
                .collect(Collectors.toList());
    }

    /** 1-based page of an already ordered list. */
    public static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    public static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static boolean has(JSONArray array, String value) {
        return array != null && array.contains(value);
    }

    /** Adds or removes value; returns true when it is now present. */
    public static boolean toggle(JSONArray array, String value) {
        if (array.remove(value)) {
            return false;
        }
        array.add(0, value);
        return true;
    }

    public List<JSONObject> byKind(String kind) {
        switch (kind) {
            case "news":
                return news;
            case "question":
                return questions;
            case "topic":
                return topics;
            default:
                throw Backend.refuse("未知类型");
        }
    }

    void addThread(JSONObject owner, String kind) {
        String id = String.valueOf(++threadCounter);
        owner.put("kind", kind);
        owner.put("comment_id", id);
        threads.put(id, owner);
    }

    public String saveUpload(byte[] data) {
        String name = "u" + (uploads.size() + 1) + (data.length > 1 && data[0] == (byte) 0xFF ? ".jpg" : ".png");
        uploads.put(name, data);
        return IMG + name;
    }

    /** An uploaded image, or a placeholder PNG whose colour follows the name. */
    byte[] image(String name) {
        byte[] b = uploads.get(name);
        if (b != null) {
            return b;
        }
        int[] palette = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x90A4AE};
        int colour = palette[Math.floorMod(name.hashCode(), palette.length)];
        boolean wide = name.startsWith("star_bg") || name.startsWith("news") || name.startsWith("topic");
        return Backend.png(wide ? 160 : 64, wide ? 90 : 64, colour);
    }

    // ---- sessions and users ----

    String newSession(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.getString("userid"));
        return token;
    }

    public void endSession(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }

    public JSONObject sessionUser(String token) {
        String id = token == null ? null : sessions.get(token);
        return id == null ? null : find(users, "userid", id);
    }

    public JSONObject user(String userid) {
        return find(users, "userid", userid);
    }

    /** The User payload that util.UserInfoUtil reads. */
    public JSONObject userJson(JSONObject u) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"name", "userid", "phone", "avatar", "birthday", "sex", "desc", "state", "city", "blood_type", "sex_ori"}) {
            o.put(k, u.getString(k) == null ? "" : u.getString(k));
        }
        JSONObject oauth = u.getJSONObject("oauth");
        JSONObject out = new JSONObject(true);
        for (String k : new String[]{"qq", "sina", "weixin"}) {
            JSONObject bind = oauth.getJSONObject(k);
            out.put(k, bind == null ? "0" : "1");
            out.put(k + "Nickname", bind == null ? "" : bind.getString("nickname"));
        }
        o.put("oauth", out);
        return o;
    }

    public JSONArray subscriptions(JSONObject user) {
        if (user == null) {
            return new JSONArray();
        }
        if (user.getJSONArray("subscribe") == null) {
            user.put("subscribe", new JSONArray());
        }
        return user.getJSONArray("subscribe");
    }

    // ---- stars ----

    public List<JSONObject> listedStars() {
        return filter(stars, s -> "1".equals(s.getString("status")));
    }

    public int fans(JSONObject star) {
        String id = star.getString("starid");
        return star.getIntValue("fans") + (int) users.stream().filter(u -> has(u.getJSONArray("subscribe"), id)).count();
    }

    public void addVote(String starid, String userid, long day, int count) {
        JSONObject v = new JSONObject();
        v.put("starid", starid);
        v.put("userid", userid);
        v.put("day", day);
        v.put("count", count);
        starVotes.add(v);
    }

    /** Votes for a star cast on days accepted by the filter. */
    public int votes(String starid, Predicate<LocalDate> days) {
        int n = 0;
        for (JSONObject v : starVotes) {
            if (v.getString("starid").equals(starid) && days.test(LocalDate.ofEpochDay(v.getLongValue("day")))) {
                n += v.getIntValue("count");
            }
        }
        return n;
    }

    public int votesToday(String userid) {
        int n = 0;
        for (JSONObject v : starVotes) {
            if (v.getString("userid").equals(userid) && v.getLongValue("day") == today()) {
                n += v.getIntValue("count");
            }
        }
        return n;
    }

    public boolean votedToday(JSONObject user, String starid) {
        return user != null && starVotes.stream().anyMatch(v -> v.getString("starid").equals(starid)
                && v.getString("userid").equals(user.getString("userid")) && v.getLongValue("day") == today());
    }

    /** StarBean: starid, avatar, name, beijingtu, subscribe (fans), is_subscribe (for the viewer). */
    public JSONObject starJson(JSONObject s, JSONObject viewer) {
        JSONObject o = new JSONObject(true);
        o.put("starid", s.getString("starid"));
        o.put("name", s.getString("name"));
        o.put("avatar", s.getString("avatar"));
        o.put("beijingtu", s.getString("beijingtu"));
        o.put("subscribe", String.valueOf(fans(s)));
        o.put("is_subscribe", has(subscriptions(viewer), s.getString("starid")) ? "1" : "0");
        return o;
    }

    /**
     * BillboardBean / UserFocusStarBean: StarBean plus votes (plus) and the viewer's vote today;
     * for the star's rank card, this week's and month's votes (wplus, mplus) and its place by them
     * and by all votes (wrank, mrank, rank).
     */
    public JSONObject billboardJson(JSONObject s, JSONObject viewer, int plus) {
        JSONObject o = starJson(s, viewer);
        boolean voted = votedToday(viewer, s.getString("starid"));
        o.put("plus", String.valueOf(plus));
        o.put("plusStatus", voted ? "1" : "0");
        o.put("isPlus", voted);
        LocalDate today = LocalDate.now();
        Predicate<LocalDate> week = d -> !d.isBefore(today.with(java.time.DayOfWeek.MONDAY));
        Predicate<LocalDate> month = d -> !d.isBefore(today.withDayOfMonth(1));
        o.put("wplus", String.valueOf(votes(s.getString("starid"), week)));
        o.put("mplus", String.valueOf(votes(s.getString("starid"), month)));
        o.put("wrank", place(s, week));
        o.put("mrank", place(s, month));
        o.put("rank", place(s, d -> true));
        return o;
    }

    /** 1 + the number of listed stars with more votes on the days accepted by the filter. */
    private String place(JSONObject star, Predicate<LocalDate> days) {
        int mine = votes(star.getString("starid"), days);
        return String.valueOf(1 + listedStars().stream().filter(x -> votes(x.getString("starid"), days) > mine).count());
    }

    /** Listed stars by total votes, most first. */
    public List<JSONObject> ranking() {
        List<JSONObject> list = listedStars();
        list.sort(Comparator.comparingInt((JSONObject s) -> -votes(s.getString("starid"), d -> true)));
        return list;
    }

    // ---- comments ----

    public List<JSONObject> threadComments(String threadId) {
        return filter(comments, c -> c.getString("comment_id").equals(threadId) && "1".equals(c.getString("status")));
    }

    public int commentCount(JSONObject owner) {
        return threadComments(owner.getString("comment_id")).size();
    }

    public int commentPlus(JSONObject c) {
        return c.getIntValue("plus_base") + c.getJSONArray("likers").size();
    }

    /** CommentBean, with quote[] = the chain of comments it replies to, oldest first. */
    public JSONObject commentJson(JSONObject c, JSONObject viewer) {
        JSONObject o = commentCore(c);
        o.put("plusStatus", viewer != null && has(c.getJSONArray("likers"), viewer.getString("userid")) ? "1" : "0");
        o.put("time", fmt(c.getLongValue("t"), "MM-dd HH:mm"));
        o.put("updated_at", o.getString("created_at"));
        JSONArray quote = new JSONArray();
        JSONObject p = find(comments, "id", c.getString("sub_id"));
        while (p != null) {
            JSONObject q = new JSONObject(true);
            q.put("name", userName(p.getString("user_id")));
            q.put("sub_id", p.getString("id"));
            q.put("comment", p.getString("comment"));
            quote.add(0, q);
            p = find(comments, "id", p.getString("sub_id"));
        }
        o.put("quote", quote);
        return o;
    }

    /** MyCommentBean: the comment, the item it is on (article[]) and the comment it answers (p_*). */
    public JSONObject myCommentJson(JSONObject c) {
        JSONObject o = commentCore(c);
        JSONObject owner = threads.get(c.getString("comment_id"));
        JSONObject article = new JSONObject(true);
        article.put("id", owner.getString("id"));
        article.put("title", owner.getString("title"));
        article.put("type", owner.getString("kind"));
        article.put("status", "1");
        article.put("comment_id", owner.getString("comment_id"));
        article.put("topictype", "topic".equals(owner.getString("kind")) ? owner.getString("type") : "");
        JSONArray articles = new JSONArray();
        articles.add(article);
        o.put("article", articles);
        JSONObject p = find(comments, "id", c.getString("sub_id"));
        o.put("p_id", p == null ? "" : p.getString("id"));
        o.put("p_user_id", p == null ? "" : p.getString("user_id"));
        o.put("p_user_name", p == null ? "" : userName(p.getString("user_id")));
        o.put("p_user_avatar", p == null ? "" : userAvatar(p.getString("user_id")));
        o.put("p_comment", p == null ? "" : p.getString("comment"));
        return o;
    }

    private JSONObject commentCore(JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.getString("id"));
        o.put("comment_id", c.getString("comment_id"));
        o.put("user_id", c.getString("user_id"));
        o.put("user_name", userName(c.getString("user_id")));
        o.put("user_avatar", userAvatar(c.getString("user_id")));
        o.put("comment", c.getString("comment"));
        o.put("plus", String.valueOf(commentPlus(c)));
        o.put("created_at", dateTime(c.getLongValue("t")));
        o.put("status", c.getString("status"));
        return o;
    }

    public String userName(String userid) {
        JSONObject u = user(userid);
        return u == null ? "" : u.getString("name");
    }

    public String userAvatar(String userid) {
        JSONObject u = user(userid);
        return u == null ? "" : u.getString("avatar");
    }

    // ---- questions ----

    /** The Question payload that util.QuestionParseUtil reads. */
    public JSONObject questionJson(JSONObject q) {
        JSONObject o = new JSONObject(true);
        o.put("id", q.getString("id"));
        o.put("star_id", q.getString("star_id"));
        o.put("title", q.getString("title"));
        o.put("content", q.getString("content"));
        o.put("user_id", q.getString("user_id"));
        JSONArray likers = q.getJSONArray("likers");
        o.put("plus", String.valueOf(likers.size()));
        o.put("shareLink", "http://m.starfan.example/question/" + q.getString("id"));
        String total = String.valueOf(commentCount(q));
        o.put("count", total);
        o.put("collect", String.valueOf(filter(collections, c -> "question".equals(c.getString("type"))
                && q.getString("id").equals(c.getString("type_id"))).size()));
        o.put("recommend", "0");
        o.put("status", "1");
        o.put("comment_id", q.getString("comment_id"));
        o.put("created_at", dateTime(q.getLongValue("t")));
        o.put("updated_at", dateTime(q.getLongValue("t")));
        o.put("user_name", userName(q.getString("user_id")));
        o.put("user_avatar", userAvatar(q.getString("user_id")));
        o.put("commentTotal", total);
        o.put("plusname", likers.stream().map(id -> userName((String) id)).collect(Collectors.joining(",")));
        JSONArray images = new JSONArray();
        JSONArray urls = q.getJSONArray("images");
        for (int i = 0; i < urls.size(); i++) {
            JSONObject image = new JSONObject(true);
            image.put("id", String.valueOf(i + 1));
            image.put("title", "");
            image.put("url", urls.getString(i));
            images.add(image);
        }
        o.put("image", images);
        return o;
    }

    private static List<JSONObject> list(JSONObject seed, String key) {
        JSONArray a = seed.getJSONArray(key);
        List<JSONObject> out = new ArrayList<>();
        if (a != null) {
            for (Object o : a) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }
}
