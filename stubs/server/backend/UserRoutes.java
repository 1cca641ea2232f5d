// Part of the backend stand-in (stubs/server): the app's real backend can't be had, so tests and the start run against this.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.List;

import static backend.Backend.ok;
import static backend.Backend.refuse;

/** /v1/user/*, badge, feedback and report. */
final class UserRoutes {

    private static final String V1 = "/v1/user";
    /** oauth "type" as the app sends it -> key under the user's "oauth". */
    private static final List<String> OAUTH_TYPES = Arrays.asList("qqApp", "weiboApp", "weixinWeb");
    private static final List<String> OAUTH_KEYS = Arrays.asList("qq", "sina", "weixin");

    private UserRoutes() {
    }

    static void register(Backend b) {
        State s = b.state();

        b.on("GET", V1 + "/phonecode", r -> {
            String phone = r.decrypted("phone");
            JSONObject owner = State.find(s.users, "phone", phone);
            if ("new".equals(r.param("type")) && owner != null) {
                throw refuse("该手机号已注册");
            }
            if ("old".equals(r.param("type")) && owner == null) {
                throw refuse("该手机号未注册");
            }
            b.newSmsCode(phone);
            return ok(null);
        });
        b.on("POST", V1 + "/phonecode/check", r -> {
            checkCode(b, r.decrypted("phone"), r.param("phone_code"));
            return ok(null);
        });
        b.on("POST", V1 + "/signup", r -> {
            String phone = r.decrypted("phone");
            String password = r.decrypted("password");
            checkCode(b, phone, r.param("phone_code"));
            if (State.find(s.users, "phone", phone) != null) {
                throw refuse("该手机号已注册");
            }
            checkName(s, null, r.param("user_name"));
            if (password.length() < 6) {
                throw refuse("请输入6-20位密码");
            }
            JSONObject u = newUser(s, r.param("user_name"), phone, password);
            b.useSmsCode(phone);
            r.login(u);
            return ok(s.userJson(u));
        });
        b.on("POST", V1 + "/login", r -> {
            JSONObject u = State.find(s.users, "phone", r.decrypted("phone"));
            if (u == null || !r.decrypted("password").equals(u.getString("password"))) {
                throw refuse("手机号或密码错误");
            }
            r.login(u);
            return ok(s.userJson(u));
        });
        Backend.Handler oauthLogin = r -> {
            String key = oauthKey(r.param("type"));
            String token = r.param("token");
            if (token.isEmpty()) {
                throw refuse("授权失败");
            }
            String owner = ownerOfToken(s, key, token);
            JSONObject u = owner == null ? null : s.user(owner);
            if (u == null) {
                String name = r.param("nickname").isEmpty() ? "星粉" + (1000 + s.users.size()) : r.param("nickname");
                u = newUser(s, State.find(s.users, "name", name) == null ? name : name + (s.users.size() + 1), "", "");
                bind(u, key, token, r.param("nickname"));
            }
            r.login(u);
            return ok(s.userJson(u));
        };
        b.on("POST", V1 + "/oauth/login", oauthLogin);
        b.on("GET", V1 + "/oauth/login", oauthLogin);
        b.on("GET", V1 + "/status", r -> ok(s.userJson(r.needUser())));
        b.on("GET", V1 + "/logout", r -> {
            s.endSession(r.session());
            return ok(null);
        });
        b.on("POST", V1 + "/update/password", r -> {
            JSONObject u = r.needUser();
            if (!r.decrypted("password_old").equals(u.getString("password"))) {
                throw refuse("原密码错误");
            }
            u.put("password", r.decrypted("password_new"));
            return ok(null);
        });
        b.on("POST", V1 + "/resetpw", r -> {
            String phone = r.decrypted("phone");
            checkCode(b, phone, r.param("phone_code"));
            JSONObject u = State.need(s.users, "phone", phone, "该手机号未注册");
            u.put("password", r.decrypted("password"));
            b.useSmsCode(phone);
            return ok(null);
        });
        b.on("POST", V1 + "/update/phone", r -> {
            JSONObject u = r.needUser();
            setPhone(b, s, u, r);
            return ok(s.userJson(u));
        });
        b.on("POST", V1 + "/set/password", r -> {
            JSONObject u = r.needUser();
            setPhone(b, s, u, r);
            u.put("password", r.decrypted("password"));
            return ok(s.userJson(u));
        });
        b.on("POST", V1 + "/checkpassword", r -> {
            JSONObject u = r.needUser();
            if (!r.decrypted("phone").equals(u.getString("phone")) || !r.decrypted("password").equals(u.getString("password"))) {
                throw refuse("密码错误");
            }
            return ok(null);
        });
        b.on("POST", V1 + "/update/avatar", r -> {
            JSONObject u = r.needUser();
            if (r.files("avatar").isEmpty()) {
                throw refuse("请选择头像");
            }
            u.put("avatar", s.saveUpload(r.files("avatar").get(0)));
            return ok(s.userJson(u));
        });
        b.on("POST", V1 + "/update/username", r -> {
            JSONObject u = r.needUser();
            checkName(s, u, r.param("user_name"));
            u.put("name", r.param("user_name"));
            return ok(s.userJson(u));
        });
        b.on("POST", V1 + "/update/desc", r -> {
            JSONObject u = r.needUser();
            if (r.param("desc").length() > 100) {
                throw refuse("简介不能超过100字");
            }
            u.put("desc", r.param("desc"));
            return ok(s.userJson(u));
        });
        b.on("POST", V1 + "/update/birthday", r -> {
            JSONObject u = r.needUser();
            try {
                u.put("birthday", LocalDate.parse(r.param("birthday")).toString());
            } catch (DateTimeParseException e) {
                throw refuse("生日格式错误");
            }
            return ok(s.userJson(u));
        });
        choice(b, s, "sex", "1", "2");
        choice(b, s, "sex_ori", "1", "2", "3");
        choice(b, s, "blood_type", "1", "2", "3", "4");
        b.on("POST", V1 + "/update/area", r -> {
            JSONObject u = r.needUser();
            u.put("state", r.param("state"));
            u.put("city", r.param("city"));
            return ok(s.userJson(u));
        });
        b.on("POST", V1 + "/oauth/bind", r -> {
            JSONObject u = r.needUser();
            String key = oauthKey(r.param("type"));
            String owner = ownerOfToken(s, key, r.param("token"));
            if (owner != null && !owner.equals(u.getString("userid"))) {
                throw refuse("该账号已绑定其他用户");
            }
            bind(u, key, r.param("token"), r.param("nickname"));
            return ok(s.userJson(u));
        });
        b.on("POST", V1 + "/oauth/cancel", r -> {
            JSONObject u = r.needUser();
            u.getJSONObject("oauth").remove(oauthKey(r.param("type")));
            return ok(s.userJson(u));
        });
        b.on("GET", V1 + "/otherpage/{userId}", r -> {
            JSONObject u = State.need(s.users, "userid", r.var("userId"), "用户不存在");
            JSONObject o = new JSONObject(true);
            o.put("star_num", String.valueOf(s.subscriptions(u).size()));
            o.put("day", String.valueOf((State.nowSeconds() - u.getLongValue("t")) / 86400 + 1));
            o.put("desc", u.getString("desc"));
            o.put("user_img", u.getString("avatar"));
            o.put("user_name", u.getString("name"));
            o.put("user_sex", u.getString("sex").isEmpty() ? "0" : u.getString("sex"));
            return ok(o);
        });
        b.on("POST", V1 + "/badge", r -> {
            JSONObject u = r.user();
            long seenComment = State.parseLong(r.param("comment_id"));
            long seenFeedback = State.parseLong(r.param("feedback_id"));
            int comment = u == null ? 0 : State.filter(repliesTo(s, u), c -> c.getLongValue("id") > seenComment).size();
            int feedback = State.filter(s.feedback, f -> f.getString("key").equals(r.param("feedback_key"))
                    && !f.getString("replier").isEmpty() && f.getLongValue("id") > seenFeedback).size();
            JSONObject o = new JSONObject(true);
            o.put("personal", String.valueOf(comment + feedback));
            o.put("comment", String.valueOf(comment));
            o.put("feedback", String.valueOf(feedback));
            return ok(o);
        });

        b.on("POST", "/v1/feedback", r -> {
            if (r.param("key").isEmpty() || r.param("content").trim().isEmpty()) {
                throw refuse("请输入反馈内容");
            }
            JSONObject f = new JSONObject(true);
            f.put("id", State.nextId(s.feedback));
            f.put("key", r.param("key"));
            JSONObject u = r.user();
            f.put("user_id", u == null ? "" : u.getString("userid"));
            f.put("content", r.param("content"));
            f.put("replier", "");
            f.put("t", State.nowSeconds());
            s.feedback.add(f);
            return ok(feedbackJson(f));
        });
        b.on("GET", "/v1/feedback/key/{key}", r -> {
            List<JSONObject> list = State.filter(s.feedback, f -> f.getString("key").equals(r.var("key")));
            list.sort((x, y) -> Long.compare(x.getLongValue("id"), y.getLongValue("id")));
            return ok(list.stream().map(UserRoutes::feedbackJson).toArray());
        });
        b.on("POST", "/v1/report", r -> {
            JSONObject u = r.needUser();
            JSONObject o = new JSONObject(true);
            o.put("id", State.nextId(s.reports));
            o.put("user_id", u.getString("userid"));
            for (String k : new String[]{"topic_id", "type", "report_type", "remark"}) {
                o.put(k, r.param(k));
            }
            s.reports.add(o);
            return ok(null);
        });
    }

    /** Comments by others that answer one of the user's comments. */
    static List<JSONObject> repliesTo(State s, JSONObject u) {
        String id = u.getString("userid");
        return State.filter(s.comments, c -> {
            JSONObject p = State.find(s.comments, "id", c.getString("sub_id"));
            return p != null && id.equals(p.getString("user_id")) && !id.equals(c.getString("user_id"));
        });
    }

    private static JSONObject feedbackJson(JSONObject f) {
        JSONObject o = new JSONObject(true);
        o.put("id", f.getString("id"));
        o.put("content", f.getString("content"));
        o.put("created_at", State.dateTime(f.getLongValue("t")));
        o.put("replier", f.getString("replier"));
        o.put("time", State.fmt(f.getLongValue("t"), "yyyy-MM-dd HH:mm"));
        return o;
    }

    /** POST /v1/user/update/{field}: one of the allowed values, echoed in the user payload. */
    private static void choice(Backend b, State s, String field, String... allowed) {
        b.on("POST", V1 + "/update/" + field, r -> {
            JSONObject u = r.needUser();
            if (!Arrays.asList(allowed).contains(r.param(field))) {
                throw refuse("参数错误");
            }
            u.put(field, r.param(field));
            return ok(s.userJson(u));
        });
    }

    private static JSONObject newUser(State s, String name, String phone, String password) {
        JSONObject u = new JSONObject(true);
        u.put("userid", State.nextId(s.users, "userid"));
        u.put("name", name);
        u.put("phone", phone);
        u.put("password", password);
        u.put("avatar", State.IMG + "user_" + u.getString("userid") + ".png");
        for (String k : new String[]{"birthday", "sex", "desc", "state", "city", "blood_type", "sex_ori"}) {
            u.put(k, "");
        }
        u.put("oauth", new JSONObject());
        u.put("t", State.nowSeconds());
        s.users.add(u);
        return u;
    }

    private static void checkCode(Backend b, String phone, String code) {
        if (!b.checkSmsCode(phone, code)) {
            throw refuse("验证码错误");
        }
    }

    private static void checkName(State s, JSONObject self, String name) {
        if (name.trim().length() < 2 || name.length() > 20) {
            throw refuse("用户名长度应为2-20个字符");
        }
        JSONObject other = State.find(s.users, "name", name);
        if (other != null && other != self) {
            throw refuse("用户名已存在");
        }
    }

    /** Binds the phone of the request (with its SMS code) to the user. */
    private static void setPhone(Backend b, State s, JSONObject u, Req r) {
        String phone = r.decrypted("phone");
        checkCode(b, phone, r.param("phone_code"));
        JSONObject other = State.find(s.users, "phone", phone);
        if (other != null && other != u) {
            throw refuse("该手机号已被使用");
        }
        u.put("phone", phone);
        b.useSmsCode(phone);
    }

    private static String oauthKey(String type) {
        int i = OAUTH_TYPES.indexOf(type);
        if (i < 0) {
            throw refuse("不支持的登录方式");
        }
        return OAUTH_KEYS.get(i);
    }

    /** The userid bound to this third-party token, or null. */
    private static String ownerOfToken(State s, String key, String token) {
        for (JSONObject u : s.users) {
            JSONObject bind = u.getJSONObject("oauth").getJSONObject(key);
            if (bind != null && bind.getString("token").equals(token)) {
                return u.getString("userid");
            }
        }
        return null;
    }

    private static void bind(JSONObject u, String key, String token, String nickname) {
        JSONObject bind = new JSONObject(true);
        bind.put("token", token);
        bind.put("nickname", nickname.isEmpty() ? u.getString("name") : nickname);
        u.getJSONObject("oauth").put(key, bind);
    }
}
