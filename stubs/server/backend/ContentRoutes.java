// Part of the backend stand-in (stubs/server): the app's real backend can't be had, so tests and the start run against this.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static backend.Backend.ok;
import static backend.Backend.refuse;

/** /v1/news, /v1/question, /v1/topic, /v1/comment and /v1/mystore. */
final class ContentRoutes {

    private static final int TAKE = 10;

    private ContentRoutes() {
    }

    static void register(Backend b) {
        State s = b.state();

        // ---- news ----
        b.on("GET", "/v1/news/uppernews", r -> {
            JSONObject o = new JSONObject(true);
            o.put("banner", State.cursorPage(State.filter(s.news, n -> n.getBooleanValue("banner")), "0", 5).stream()
                    .map(ContentRoutes::bannerJson).toArray());
            o.put("newslist", briefs(s, State.cursorPage(s.news, "0", TAKE)));
            return ok(o);
        });
        b.on("GET", "/v1/news/newslist/id/{lastId}/take/{take}", r ->
                ok(briefs(s, State.cursorPage(s.news, r.var("lastId"), (int) State.parseLong(r.var("take"))))));
        b.on("GET", "/v1/news/starnews/starid/{starid}/limit/{limit}/page/{page}", r -> {
            List<JSONObject> list = State.cursorPage(State.filter(s.news, n -> State.has(n.getJSONArray("stars"), r.var("starid"))),
                    "0", Integer.MAX_VALUE);
            return ok(briefs(s, State.page(list, (int) State.parseLong(r.var("page")), (int) State.parseLong(r.var("limit")))));
        });
        b.on("POST", "/v1/news/search", r -> {
            String word = r.param("search").trim();
            return ok(briefs(s, State.cursorPage(State.filter(s.news, n -> !word.isEmpty()
                    && (n.getString("title").contains(word) || n.getString("content").contains(word))), "0", 50)));
        });
        b.on("GET", "/v1/news/{id}", r -> {
            JSONObject n = State.need(s.news, "id", r.var("id"), "新闻不存在");
            n.put("click", n.getIntValue("click") + 1);
            return ok(newsDetail(s, n, r.user()));
        });
        b.on("POST", "/v1/news/plus", r -> ok(markNews(s, r, "plus_users", "plusStatus", "1")));
        b.on("POST", "/v1/news/reduce", r -> ok(markNews(s, r, "down_users", "downStatus", "2")));
        b.on("GET", "/v1/news/plusstatus/{id}", r -> {
            JSONObject u = r.needUser();
            JSONObject n = State.need(s.news, "id", r.var("id"), "新闻不存在");
            JSONObject o = new JSONObject(true);
            o.put("plusStatus", State.has(n.getJSONArray("plus_users"), u.getString("userid")) ? "1" : "0");
            o.put("downStatus", State.has(n.getJSONArray("down_users"), u.getString("userid")) ? "2" : "0");
            return ok(o);
        });
        b.on("POST", "/v1/news/{id}/share", r -> share(State.need(s.news, "id", r.var("id"), "新闻不存在")));

        // ---- questions ----
        b.on("GET", "/v1/question/star/{starid}/list/qid/{lastId}/take/{take}", r -> {
            List<JSONObject> list = State.filter(s.questions, q -> q.getString("star_id").equals(r.var("starid")));
            return ok(State.cursorPage(list, r.var("lastId"), (int) State.parseLong(r.var("take"))).stream()
                    .map(s::questionJson).toArray());
        });
        b.on("GET", "/v1/question/qid/{qid}/get", r -> ok(s.questionJson(question(s, r.var("qid")))));
        b.on("GET", "/v1/question/qid/{qid}/point", r -> {
            JSONObject u = r.needUser();
            return ok(status(State.has(question(s, r.var("qid")).getJSONArray("likers"), u.getString("userid")) ? "1" : "0"));
        });
        Backend.Handler likeQuestion = r -> {
            JSONObject u = r.needUser();
            JSONObject q = question(s, r.var("qid"));
            boolean liked = State.toggle(q.getJSONArray("likers"), u.getString("userid"));
            JSONObject o = status(liked ? "1" : "0");
            o.put("plus", String.valueOf(q.getJSONArray("likers").size()));
            return ok(o);
        };
        b.on("GET", "/v1/question/qid/{qid}/point/status/{plus}", likeQuestion);
        b.on("POST", "/v1/question/qid/{qid}/point/status/{plus}", likeQuestion);
        b.on("POST", "/v1/question/star/{starid}/create", r -> {
            JSONObject u = r.needUser();
            StarRoutes.star(s, r.var("starid"));
            String title = r.param("title").trim();
            if (title.length() < 4 || title.length() > 20) {
                throw refuse("标题应为4-20个字");
            }
            if (r.files("images[]").size() > 9) {
                throw refuse("最多上传9张图片");
            }
            JSONObject q = new JSONObject(true);
            q.put("id", State.nextId(s.questions));
            q.put("star_id", r.var("starid"));
            q.put("user_id", u.getString("userid"));
            q.put("title", title);
            q.put("content", r.param("content"));
            q.put("t", State.nowSeconds());
            JSONArray images = new JSONArray();
            for (byte[] image : r.files("images[]")) {
                images.add(s.saveUpload(image));
            }
            q.put("images", images);
            q.put("likers", new JSONArray());
            q.put("shares", 0);
            s.addThread(q, "question");
            s.questions.add(q);
            return ok(s.questionJson(q));
        });
        b.on("POST", "/v1/question/qid/{qid}/share", r -> share(question(s, r.var("qid"))));

        // ---- topics ----
        b.on("GET", "/v1/topic/list/tid/{lastId}/take/{take}", r ->
                ok(State.cursorPage(s.topics, r.var("lastId"), (int) State.parseLong(r.var("take"))).stream()
                        .map(ContentRoutes::topicJson).toArray()));
        b.on("GET", "/v1/topic/tid/{tid}", r -> {
            JSONObject t = topic(s, r.var("tid"));
            t.put("view", t.getIntValue("view") + 1);
            return ok(topicDetail(s, t, r.user()));
        });
        b.on("POST", "/v1/topic/tid/{tid}/choose", r -> {
            JSONObject u = r.needUser();
            JSONObject t = topic(s, r.var("tid"));
            List<String> chosen = new ArrayList<>(r.params("option_id[]"));
            chosen.addAll(r.params("option_id"));
            if (ended(t)) {
                throw refuse("投票已结束");
            }
            if (t.getJSONObject("votes").containsKey(u.getString("userid"))) {
                throw refuse("您已经投过票了");
            }
            if (chosen.isEmpty() || ("1".equals(t.getString("multiple")) && chosen.size() > 1)) {
                throw refuse("请选择选项");
            }
            for (String id : chosen) {
                State.need(options(t), "option_id", id, "选项不存在");
            }
            t.getJSONObject("votes").put(u.getString("userid"), new JSONArray(new ArrayList<>(chosen)));
            return ok(optionsJson(t));
        });
        b.on("POST", "/v1/topic/tid/{tid}/share", r -> share(topic(s, r.var("tid"))));

        // ---- comments ----
        b.on("GET", "/v1/comment/{threadId}", r -> {
            JSONObject viewer = r.user();
            List<JSONObject> all = thread(s, r.var("threadId"));
            List<JSONObject> hot = hot(s, all);
            JSONObject o = new JSONObject(true);
            o.put("hot", commentBlock(s, hot, hot.size(), viewer));
            o.put("new", commentBlock(s, State.cursorPage(all, "0", TAKE), all.size(), viewer));
            return ok(o);
        });
        b.on("GET", "/v1/comment/morecomment/{threadId}/id/{lastId}/take/{take}", r -> {
            List<JSONObject> all = thread(s, r.var("threadId"));
            List<JSONObject> page = State.cursorPage(all, r.var("lastId"), (int) State.parseLong(r.var("take")));
            return ok(commentBlock(s, page, all.size(), r.user()));
        });
        b.on("POST", "/v1/comment/create", r -> {
            JSONObject u = r.needUser();
            String threadId = r.param("comment_id");
            thread(s, threadId);
            String text = r.param("comment").trim();
            if (text.isEmpty()) {
                throw refuse("评论内容不能为空");
            }
            String subId = r.param("sub_id").isEmpty() ? "0" : r.param("sub_id");
            if (!"0".equals(subId)) {
                JSONObject parent = State.need(s.comments, "id", subId, "回复的评论不存在");
                if (!parent.getString("comment_id").equals(threadId)) {
                    throw refuse("回复的评论不存在");
                }
            }
            JSONObject c = new JSONObject(true);
            c.put("id", State.nextId(s.comments));
            c.put("comment_id", threadId);
            c.put("user_id", u.getString("userid"));
            c.put("comment", text);
            c.put("sub_id", subId);
            c.put("t", State.nowSeconds());
            c.put("likers", new JSONArray());
            c.put("status", "1");
            s.comments.add(c);
            return ok(s.commentJson(c, u));
        });
        b.on("POST", "/v1/comment/plus", r -> {
            JSONObject u = r.needUser();
            JSONObject c = State.need(s.comments, "id", r.param("sub_id"), "评论不存在");
            JSONObject o = status(State.toggle(c.getJSONArray("likers"), u.getString("userid")) ? "1" : "0");
            o.put("plus", String.valueOf(s.commentPlus(c)));
            return ok(o);
        });
        b.on("GET", "/v1/comment/myComment/id/{lastId}/take/{take}", r -> {
            String id = r.needUser().getString("userid");
            return ok(myComments(s, State.filter(s.comments, c -> id.equals(c.getString("user_id"))), r));
        });
        b.on("GET", "/v1/comment/myReply/id/{lastId}/take/{take}", r ->
                ok(myComments(s, UserRoutes.repliesTo(s, r.needUser()), r)));
        b.on("GET", "/v1/comment/heComment/{userId}/id/{lastId}/take/{take}", r ->
                ok(myComments(s, State.filter(s.comments, c -> r.var("userId").equals(c.getString("user_id"))), r)));

        // ---- collections ----
        b.on("GET", "/v1/mystore/list/id/{lastId}/take/{take}", r -> {
            String id = r.needUser().getString("userid");
            List<JSONObject> mine = State.filter(s.collections, c -> id.equals(c.getString("user_id")));
            return ok(State.cursorPage(mine, r.var("lastId"), (int) State.parseLong(r.var("take"))).stream()
                    .map(c -> collectionJson(s, c)).toArray());
        });
        b.on("POST", "/v1/mystore/store", r -> {
            JSONObject u = r.needUser();
            String type = r.param("type");
            String typeId = r.param("id");
            State.need(s.byKind(type), "id", typeId, "内容不存在");
            JSONObject existing = collection(s, u, type, typeId);
            if ("0".equals(r.param("status"))) {
                s.collections.remove(existing);
                return ok(status("0"));
            }
            if (existing == null) {
                JSONObject c = new JSONObject(true);
                c.put("id", State.nextId(s.collections));
                c.put("user_id", u.getString("userid"));
                c.put("type", type);
                c.put("type_id", typeId);
                c.put("t", State.nowSeconds());
                s.collections.add(c);
            }
            return ok(status("1"));
        });
        b.on("GET", "/v1/mystore/status/id/{id}/type/{type}", r ->
                ok(status(collection(s, r.needUser(), r.var("type"), r.var("id")) == null ? "0" : "1")));
    }

    private static JSONObject status(String status) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        return o;
    }

    private static JSONObject share(JSONObject item) {
        item.put("shares", item.getIntValue("shares") + 1);
        JSONObject o = new JSONObject(true);
        o.put("share", String.valueOf(item.getIntValue("shares")));
        return ok(o);
    }

    // ---- news ----

    private static JSONObject bannerJson(JSONObject n) {
        JSONObject o = new JSONObject(true);
        o.put("id", n.getString("id"));
        o.put("type", "news");
        o.put("title", n.getString("title"));
        o.put("image", State.IMG + "news_banner_" + n.getString("id") + ".png");
        return o;
    }

    /** NewsBriefBean rows: type is the TOP ("1") / HOT ("2") label, image and thumb the picture. */
    private static Object[] briefs(State s, List<JSONObject> list) {
        return list.stream().map(n -> {
            JSONObject o = new JSONObject(true);
            o.put("id", n.getString("id"));
            o.put("title", n.getString("title"));
            o.put("image", State.IMG + "news_" + n.getString("id") + ".png");
            o.put("thumb", o.getString("image"));
            o.put("click", n.getString("click"));
            o.put("type", n.getString("flag"));
            o.put("comment", String.valueOf(s.commentCount(n)));
            String text = n.getString("content").replaceAll("<[^>]*>", "");
            o.put("content", text.length() > 40 ? text.substring(0, 40) : text);
            return o;
        }).toArray();
    }

    private static JSONObject newsDetail(State s, JSONObject n, JSONObject viewer) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "title", "content", "author", "area", "click"}) {
            o.put(k, n.getString(k));
        }
        o.put("type", n.getString("media_type"));
        o.put("time", State.fmt(n.getLongValue("t"), "yyyy-MM-dd HH:mm"));
        JSONArray plusUsers = n.getJSONArray("plus_users");
        JSONArray downUsers = n.getJSONArray("down_users");
        o.put("good", String.valueOf(n.getIntValue("good") + plusUsers.size()));
        o.put("bad", String.valueOf(n.getIntValue("bad") + downUsers.size()));
        o.put("commentTotal", String.valueOf(s.commentCount(n)));
        o.put("comment_id", n.getString("comment_id"));
        String uid = viewer == null ? "" : viewer.getString("userid");
        o.put("plusStatus", State.has(plusUsers, uid) ? "1" : "0");
        o.put("downStatus", State.has(downUsers, uid) ? "2" : "0");
        o.put("shareLink", "http://m.starfan.example/news/" + n.getString("id"));
        o.put("thumb", State.IMG + "news_" + n.getString("id") + ".png");
        JSONArray media = new JSONArray();
        for (int i = 1; i <= n.getIntValue("media_count"); i++) {
            JSONObject m = new JSONObject(true);
            m.put("id", String.valueOf(i));
            m.put("title", n.getString("title") + " (" + i + ")");
            if ("2".equals(n.getString("media_type"))) {
                m.put("type", "1");
                m.put("url", Backend.HOST + "/page/video_" + n.getString("id"));
                m.put("html", "<iframe src=\"" + m.getString("url") + "\"></iframe>");
            } else {
                m.put("url", State.IMG + "news_" + n.getString("id") + "_" + i + ".png");
            }
            media.add(m);
        }
        o.put("media", media);
        // related reads: other news about one of the same stars, newest first
        JSONArray stars = n.getJSONArray("stars");
        o.put("relate", State.cursorPage(State.filter(s.news, x -> x != n
                && x.getJSONArray("stars").stream().anyMatch(stars::contains)), "0", 3).stream().map(x -> {
            JSONObject rel = new JSONObject(true);
            rel.put("id", x.getString("id"));
            rel.put("type", x.getString("media_type"));
            rel.put("title", x.getString("title"));
            return rel;
        }).toArray());
        return o;
    }

    /** news plus / reduce: records the user's mark once and answers its status value. */
    private static JSONObject markNews(State s, Req r, String users, String key, String value) {
        JSONObject u = r.needUser();
        JSONObject n = State.need(s.news, "id", r.param("news_id"), "新闻不存在");
        JSONArray marked = n.getJSONArray(users);
        if (!marked.contains(u.getString("userid"))) {
            marked.add(u.getString("userid"));
        }
        JSONObject o = status(value);
        o.put(key, value);
        return o;
    }

    // ---- questions and topics ----

    private static JSONObject question(State s, String qid) {
        return State.need(s.questions, "id", qid, "帖子不存在");
    }

    private static JSONObject topic(State s, String tid) {
        return State.need(s.topics, "id", tid, "话题不存在");
    }

    private static boolean ended(JSONObject t) {
        return t.getLongValue("end_t") < State.nowSeconds();
    }

    private static List<JSONObject> options(JSONObject t) {
        return t.getJSONArray("options").toJavaList(JSONObject.class);
    }

    /** TopicBean row of the topic list. */
    private static JSONObject topicJson(JSONObject t) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "type", "title", "view", "user_name", "avatar", "image"}) {
            o.put(k, t.getString(k));
        }
        o.put("endtime", State.fmt(t.getLongValue("end_t"), "yyyy-MM-dd HH:mm"));
        return o;
    }

    private static JSONObject topicDetail(State s, JSONObject t, JSONObject viewer) {
        JSONObject o = topicJson(t);
        o.put("content", t.getString("content"));
        o.put("date", State.fmt(t.getLongValue("t"), "yyyy-MM-dd"));
        o.put("enddate", State.fmt(t.getLongValue("end_t"), "yyyy-MM-dd"));
        o.put("multiple", t.getString("multiple"));
        o.put("end", ended(t) ? "1" : "0");
        o.put("options", optionsJson(t));
        o.put("commentId", t.getString("comment_id"));
        List<JSONObject> hot = hot(s, thread(s, t.getString("comment_id")));
        o.put("commentHot", hot.stream().map(c -> s.commentJson(c, viewer)).toArray());
        o.put("commentTotal", String.valueOf(s.commentCount(t)));
        JSONArray mine = viewer == null ? null : t.getJSONObject("votes").getJSONArray(viewer.getString("userid"));
        o.put("userOptions", mine == null ? new JSONArray() : mine);
        o.put("share", String.valueOf(t.getIntValue("shares")));
        o.put("shareLink", "http://m.starfan.example/topic/" + t.getString("id"));
        o.put("shareImage", t.getString("image"));
        o.put("hot", State.cursorPage(State.filter(s.topics, x -> x != t), "0", 3).stream().map(x -> {
            JSONObject rel = new JSONObject(true);
            rel.put("id", x.getString("id"));
            rel.put("type", x.getString("type"));
            rel.put("title", x.getString("title"));
            return rel;
        }).toArray());
        return o;
    }

    /** Options with their counts (seeded clicks + votes) and shares ("35%", fraction "0.35"). */
    private static JSONArray optionsJson(JSONObject t) {
        List<JSONObject> options = options(t);
        int[] counts = new int[options.size()];
        int total = 0;
        for (int i = 0; i < counts.length; i++) {
            String id = options.get(i).getString("option_id");
            counts[i] = options.get(i).getIntValue("click");
            for (Object chosen : t.getJSONObject("votes").values()) {
                if (((JSONArray) chosen).contains(id)) {
                    counts[i]++;
                }
            }
            total += counts[i];
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < counts.length; i++) {
            double share = total == 0 ? 0 : (double) counts[i] / total;
            JSONObject o = new JSONObject(true);
            o.put("option_id", options.get(i).getString("option_id"));
            o.put("name", options.get(i).getString("name"));
            o.put("image", options.get(i).getString("image"));
            o.put("click", String.valueOf(counts[i]));
            o.put("percent", Math.round(share * 100) + "%");
            o.put("percentInt", String.format(java.util.Locale.ROOT, "%.2f", share));
            out.add(o);
        }
        return out;
    }

    // ---- comments and collections ----

    private static List<JSONObject> thread(State s, String threadId) {
        if (!s.threads.containsKey(threadId)) {
            throw refuse("内容不存在");
        }
        return s.threadComments(threadId);
    }

    /** Hot comments: the 3 most liked with at least one like. */
    private static List<JSONObject> hot(State s, List<JSONObject> all) {
        return all.stream().filter(c -> s.commentPlus(c) > 0)
                .sorted(Comparator.comparingInt((JSONObject c) -> -s.commentPlus(c)))
                .limit(3).collect(Collectors.toList());
    }

    private static JSONObject commentBlock(State s, List<JSONObject> list, int total, JSONObject viewer) {
        JSONObject o = new JSONObject(true);
        o.put("total", String.valueOf(total));
        o.put("comments", list.stream().map(c -> s.commentJson(c, viewer)).toArray());
        return o;
    }

    private static Object[] myComments(State s, List<JSONObject> list, Req r) {
        return State.cursorPage(list, r.var("lastId"), (int) State.parseLong(r.var("take"))).stream()
                .map(s::myCommentJson).toArray();
    }

    private static JSONObject collection(State s, JSONObject u, String type, String typeId) {
        for (JSONObject c : s.collections) {
            if (c.getString("user_id").equals(u.getString("userid")) && c.getString("type").equals(type)
                    && c.getString("type_id").equals(typeId)) {
                return c;
            }
        }
        return null;
    }

    private static JSONObject collectionJson(State s, JSONObject c) {
        JSONObject item = State.find(s.byKind(c.getString("type")), "id", c.getString("type_id"));
        JSONObject o = new JSONObject(true);
        o.put("id", c.getString("id"));
        o.put("comment_id", item == null ? "" : item.getString("comment_id"));
        o.put("time", State.fmt(c.getLongValue("t"), "yyyy-MM-dd HH:mm"));
        o.put("title", item == null ? "" : item.getString("title"));
        o.put("created_at", State.dateTime(c.getLongValue("t")));
        o.put("updated_at", o.getString("created_at"));
        o.put("status", item == null ? "2" : "1");
        o.put("user_id", c.getString("user_id"));
        o.put("type", c.getString("type"));
        o.put("type_id", c.getString("type_id"));
        return o;
    }
}
