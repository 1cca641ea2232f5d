// Part of the backend stand-in (stubs/server): the app's real backend can't be had, so tests and the start run against this.
package backend;

import com.alibaba.fastjson.JSONObject;

/**
 * The other app version's services (star funding, coins and Alipay recharge, star circles,
 * follows, posts, rank history), in the envelope that version reads: {"status":1,"msg":"",
 * "data":...} on success, status 0 with the message on a refusal.
 */
public final class OtherVersionRoutes {

    private OtherVersionRoutes() {
    }

    static void register(Backend b) {
        OtherVersionFunds.register(b);
        OtherVersionCircles.register(b);
    }

    /**
     * Registers a handler that returns the reply's data; a refusal it throws becomes status 0.
     */
    static void on(Backend b, String method, String pattern, Backend.Handler handler) {
        b.on(method, pattern, r -> {
            try {
                return reply(1, "", handler.handle(r));
            } catch (Backend.Refusal e) {
                return reply(0, e.getMessage(), new JSONObject());
            }
        });
    }

    private static JSONObject reply(int status, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("msg", msg);
        o.put("data", data == null ? new JSONObject() : data);
        return o;
    }

    /** {"result": items}: the list shape of the posts and followed-stars replies. */
    static JSONObject result(Object items) {
        JSONObject o = new JSONObject(true);
        o.put("result", items);
        return o;
    }

    /** A record from alternating keys and values; numbers become strings, null "". */
    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            boolean kept = v instanceof String || v instanceof java.util.Collection || v instanceof java.util.Map;
            o.put((String) keysAndValues[i], v == null ? "" : kept ? v : String.valueOf(v));
        }
        return o;
    }
}
