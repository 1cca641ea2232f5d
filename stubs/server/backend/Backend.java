// Part of the backend stand-in (stubs/server): the app's real backend can't be had, so tests and the start run against this.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Test stand-in for the app's backend at https://api.starfan.example: a JDK HttpServer bound to
 * 127.0.0.1 on a free port, reached through the JVM's http.proxyHost/http.proxyPort (requests then
 * carry absolute URIs; routing uses the path only), and the same routes over TLS on an HttpsServer,
 * reached through https.proxyHost/https.proxyPort: a small tunnel answers the proxy's CONNECT and
 * pipes the bytes to it. Its certificate (backend/tls.p12, for api.starfan.example) is made the
 * JVM's trusted one for HttpsURLConnection. State lives in memory ({@link State}, seeded
 * from backend/seed.json).
 *
 * Adding routes from another file: {@code b.on("GET", "/v1/fund/{id}", r -> Backend.ok(...))}
 * inside a static register(Backend b) method, called from {@link #registerRoutes}. A handler gets
 * a {@link Req} (path variables, params of any body kind, files, session user) and returns the
 * reply object (serialized with fastjson; a byte[] is sent as an image). Handlers run one at a
 * time (synchronized on the Backend). Throw {@link #refuse} for a "20000" refusal. Read the state
 * through {@link #state()} inside the handler: {@link #reset} replaces it and registers the routes
 * again.
 */
public final class Backend {

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A refusal: answered as {"code":"20000","msg":...}. */
    public static final class Refusal extends RuntimeException {
        Refusal(String msg) {
            super(msg);
        }
    }

    public static final String HOST = "https://api.starfan.example";
    public static final String SESSION_COOKIE = "STARFAN_SID";

    private static Backend instance;

    private static final char[] TLS_PASSWORD = "backend-stand-in".toCharArray();

    private final HttpServer server;
    private final HttpsServer tlsServer;
    private final ServerSocket tunnel;
    private State state;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastDone = now();
    private volatile boolean unavailable;

    private Backend() throws IOException {
        state = new State();
        registerRoutes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        SSLContext tls = tlsContext();
        tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        tlsServer.createContext("/", this::serve);
        tlsServer.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(this::acceptTunnels);
    }

    /** The stand-in's key and certificate, which is also the one trusted. */
    private static SSLContext tlsContext() throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("tls.p12")) {
            if (in == null) {
                throw new IOException("backend/tls.p12 not on the class path");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, TLS_PASSWORD);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, TLS_PASSWORD);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void daemon(Runnable body) {
        Thread thread = new Thread(body, "backend-tunnel");
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptTunnels() {
        while (true) {
            try {
                Socket client = tunnel.accept();
                daemon(() -> openTunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads the CONNECT request up to its blank line, answers 200 and pipes both ways to the TLS listener. */
    private void openTunnel(Socket client) {
        try (Socket c = client; Socket target = new Socket("127.0.0.1", tlsServer.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            String end = "\r\n\r\n";
            for (int matched = 0, b; matched < end.length(); ) {
                if ((b = in.read()) < 0) {
                    return;
                }
                matched = b == end.charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> pipe(in, target));
            pipe(target.getInputStream(), c);
        } catch (IOException ignored) {
            // the app or the listener closed the connection
        }
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            from.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
            // the other side is gone
        }
    }

    private void registerRoutes() {
        UserRoutes.register(this);
        StarRoutes.register(this);
        ContentRoutes.register(this);
        OtherVersionRoutes.register(this);
        // the image placeholders and the pages that media URLs point at
        on("GET", "/img/{name}", r -> state.image(r.var("name")));
        on("GET", "/page/{name}", r -> ("<html><body><p>" + r.var("name") + "</p></body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Starts the stand-in once (per class loader) and points the JVM's HTTP proxy at it; every
     * call sets the proxy again, so the latest caller's instance is the one the app reaches.
     */
    public static synchronized Backend start() {
        try {
            if (instance == null) {
                instance = new Backend();
                System.out.println("[backend] listening on 127.0.0.1:" + instance.port());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(instance.tunnel.getLocalPort()));
        return instance;
    }

    /** The running instance (starting it if needed). */
    public static Backend get() {
        return start();
    }

    /**
     * Wall-clock milliseconds. Robolectric rewrites System.currentTimeMillis/nanoTime calls in
     * the classes it loads to its paused fake clock; java.time's clock is not rewritten.
     */
    public static long now() {
        return java.time.Clock.systemUTC().millis();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public State state() {
        return state;
    }

    /** Back to the seeded state: data, sessions, SMS codes and the request log. */
    public synchronized void reset() {
        state = new State();
        routes.clear();
        registerRoutes();
        smsCodes.clear();
        requestLog.clear();
        unavailable = false;
    }

    /** While unavailable, every request is answered 503, which the app takes for a network failure. */
    public void setUnavailable(boolean unavailable) {
        this.unavailable = unavailable;
    }

    /**
     * Registers a handler for method + path pattern ("/v1/news/{id}"; {x} matches one segment). A
     * route registered later wins over one of the same shape, so a test can change an answer until
     * the next reset.
     */
    public void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    // ---- SMS codes ----

    /** Makes, prints and keeps a new code for the phone; the last one made is the valid one. */
    String newSmsCode(String phone) {
        String code = String.valueOf(100000 + ThreadLocalRandom.current().nextInt(900000));
        smsCodes.put(phone, code);
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return code;
    }

    /** The last SMS code sent to this phone (plain number), or null. */
    public static String smsCode(String phone) {
        return get().smsCodes.get(phone);
    }

    boolean checkSmsCode(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    void useSmsCode(String phone) {
        smsCodes.remove(phone);
    }

    // ---- request bookkeeping for tests ----

    /** "METHOD /path" of every request served so far, in order; "plain METHOD /path" when it came without TLS. */
    public List<String> requests() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    /** Milliseconds since the last request finished; 0 while one is being handled. */
    public long quietMillis() {
        return inFlight.get() > 0 ? 0 : now() - lastDone;
    }

    // ---- envelope ----

    public static JSONObject ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", "10000");
        o.put("msg", "");
        o.put("status", "success");
        o.put("data", data == null ? new JSONObject() : data);
        return o;
    }

    public static JSONObject fail(String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", "20000");
        o.put("msg", msg);
        o.put("status", "error");
        o.put("data", "");
        return o;
    }

    public static Refusal refuse(String msg) {
        return new Refusal(msg);
    }

    // ---- serving ----

    private void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            requestLog.add((ex instanceof HttpsExchange ? "" : "plain ") + method + " " + path);
            int status = 200;
            Object reply;
            synchronized (this) {
                Route route = find(method, path);
                if (unavailable) {
                    status = 503;
                    reply = fail("service unavailable");
                    ex.getRequestBody().close();
                } else if (route == null) {
                    System.out.println("[backend] no route for " + method + " " + path);
                    status = 404;
                    reply = fail("no such endpoint: " + method + " " + path);
                    ex.getRequestBody().close();
                } else {
                    reply = handle(route, new Req(this, ex, route.vars(path)));
                }
            }
            if (reply instanceof Failure) {
                status = 500;
                reply = fail(((Failure) reply).message);
            }
            byte[] body;
            if (reply instanceof byte[]) {
                body = (byte[]) reply;
                ex.getResponseHeaders().set("Content-Type", contentType(body));
            } else {
                body = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            lastDone = now();
            inFlight.decrementAndGet();
            ex.close();
        }
    }

    private static Object handle(Route route, Req req) {
        try {
            return route.handler.handle(req);
        } catch (Refusal e) {
            return fail(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return new Failure("server error: " + e);
        }
    }

    /** An unexpected handler error, answered with status 500. */
    private static final class Failure {
        final String message;

        Failure(String message) {
            this.message = message;
        }
    }

    private Route find(String method, String path) {
        Route best = null;
        for (Route r : routes) {
            if (r.method.equals(method) && r.vars(path) != null && (best == null || r.varCount <= best.varCount)) {
                best = r;
            }
        }
        return best;
    }

    private static String contentType(byte[] b) {
        if (b.length > 3 && b[0] == (byte) 0x89 && b[1] == 'P') {
            return "image/png";
        }
        if (b.length > 2 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8) {
            return "image/jpeg";
        }
        return "text/html; charset=utf-8";
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;
        final int varCount;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
            int n = 0;
            for (String s : segments) {
                if (s.startsWith("{")) {
                    n++;
                }
            }
            this.varCount = n;
        }

        /** The path variables when the path matches, else null. */
        Map<String, String> vars(String path) {
            String[] parts = split(path);
            if (parts.length != segments.length) {
                return null;
            }
            Map<String, String> vars = new java.util.HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (segments[i].startsWith("{")) {
                    vars.put(segments[i].substring(1, segments[i].length() - 1), parts[i]);
                } else if (!segments[i].equals(parts[i])) {
                    return null;
                }
            }
            return vars;
        }

        private static String[] split(String path) {
            String p = path.replaceAll("^/+|/+$", "");
            return p.isEmpty() ? new String[0] : p.split("/+");
        }
    }

    // ---- placeholder images ----

    /** A small solid-colour PNG. */
    static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < height; y++) {
                raw.write(0);
                for (int x = 0; x < width; x++) {
                    raw.write(rgb >> 16 & 0xFF);
                    raw.write(rgb >> 8 & 0xFF);
                    raw.write(rgb & 0xFF);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw.toByteArray());
            }
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, width);
            writeInt(ihdr, height);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 0xFF);
        out.write(v >>> 8 & 0xFF);
        out.write(v & 0xFF);
    }
}
