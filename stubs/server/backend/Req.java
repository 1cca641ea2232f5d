// Part of the backend stand-in (stubs/server): the app's real backend can't be had, so tests and the start run against this.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request: path variables, parameters from the query and from a form, JSON or multipart body
 * (all merged), uploaded files, and the session user named by the session cookie.
 */
public final class Req {

    private static final Pattern SID = Pattern.compile(Backend.SESSION_COOKIE + "=([^;,\\s]+)");

    public final String method;
    public final String path;
    private final Backend backend;
    private final HttpExchange ex;
    private final Map<String, String> vars;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, List<byte[]>> files = new LinkedHashMap<>();

    Req(Backend backend, HttpExchange ex, Map<String, String> vars) throws IOException {
        this.backend = backend;
        this.ex = ex;
        this.vars = vars;
        this.method = ex.getRequestMethod();
        this.path = ex.getRequestURI().getPath();
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (body.length == 0) {
            return;
        }
        if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
            if (m.find()) {
                parseMultipart(body, m.group(1));
            }
        } else if (type.contains("json") || body[0] == '{') {
            JSONObject o = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            for (Map.Entry<String, Object> e : o.entrySet()) {
                add(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** A path variable of the route pattern. */
    public String var(String name) {
        return vars.get(name);
    }

    /** The first value of a parameter, or "" when absent. */
    public String param(String name) {
        List<String> v = params.get(name);
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    /** Every value of a parameter (repeated fields, "name[]" parts). */
    public List<String> params(String name) {
        List<String> v = params.get(name);
        return v == null ? Collections.emptyList() : v;
    }

    public List<byte[]> files(String name) {
        List<byte[]> v = files.get(name);
        return v == null ? Collections.emptyList() : v;
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** The RSA-decrypted value of a parameter the app encrypts (phone, password...). */
    public String decrypted(String name) {
        return Rsa.decrypt(param(name));
    }

    /** The session token from the Cookie header, or null. */
    public String session() {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String c : cookies) {
                Matcher m = SID.matcher(c);
                if (m.find()) {
                    return m.group(1);
                }
            }
        }
        return null;
    }

    /** The logged-in user, or null. */
    public JSONObject user() {
        return backend.state().sessionUser(session());
    }

    /** The logged-in user, or a "please log in" refusal. */
    public JSONObject needUser() {
        JSONObject u = user();
        if (u == null) {
            throw Backend.refuse("请先登录");
        }
        return u;
    }

    /** Starts a session for the user and sends its cookie. */
    public void login(JSONObject user) {
        String token = backend.state().newSession(user);
        ex.getResponseHeaders().add("Set-Cookie", Backend.SESSION_COOKIE + "=" + token + "; Path=/");
    }

    public Backend backend() {
        return backend;
    }

    private void add(String name, String value) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            int h = indexOf(body, headEnd, start);
            if (next < 0 || h < 0 || h > next) {
                break;
            }
            String headers = new String(body, start, h - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, h + 4, Math.max(h + 4, next - 2));
            String name = attr(headers, "name");
            String filename = attr(headers, "filename");
            if (name != null) {
                if (filename != null) {
                    files.computeIfAbsent(name, k -> new ArrayList<>()).add(data);
                } else {
                    add(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
