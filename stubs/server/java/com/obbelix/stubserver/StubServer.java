// Stand-in for the app's backend: a small HTTP server that answers the app's keys from data.txt.
package com.obbelix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every URL is base URL + key ("/login_10001"); the key is the last segment of the path. A key is
 * answered by the handler registered under its name (see {@link AccountKeys}, {@link AppKeys});
 * an unknown key gets a failure envelope. Sessions and SMS codes live in memory.
 */
public final class StubServer {
    /** statusCode values of the envelope. 2 (like 20 and 102) makes the app log out; 71: user gone. */
    static final int FAILED = 1, NOT_LOGGED_IN = 2, USER_GONE = 71, UNKNOWN_KEY = 404, SERVER_ERROR = 500;
    static final String COOKIE = "obbelix_session";
    static final int SESSION_SECONDS = 30 * 24 * 3600;
    static final long CODE_MILLIS = 10 * 60 * 1000;

    /** Answers one key. */
    interface Key {
        Call.Answer handle(Call call) throws Exception;
    }

    record Session(String token, long uid, String accessToken, long expiresAt) {
    }

    private record Code(String phone, String code, long expiresAt, boolean used) {
    }

    final Data data;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Map<String, Key> keys = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Code> codes = new LinkedHashMap<>(); // phone -> latest code, oldest first
    private final SecureRandom random = new SecureRandom();

    private StubServer(int port, File dataFile) throws IOException {
        data = Data.load(dataFile);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        AccountKeys.register(this);
        AppKeys.register(this);
        LiveKeys.register(this);
        LogKeys.register(this);
        CourseKeys.register(this);
        ReportKeys.register(this);
        AccountManageKeys.register(this);
        OrderKeys.register(this);
        PlayKeys.register(this);
    }

    /** Starts a server on the loopback address; port 0 takes any free port. */
    public static StubServer start(int port, File dataFile) throws IOException {
        StubServer server = new StubServer(port, dataFile);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    /** The latest SMS code given out for the phone (also after it was used), or null. */
    public synchronized String lastCode(String phone) {
        Code c = codes.get(phone);
        return c == null ? null : c.code();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Registers the handler of a key. */
    void key(String name, Key handler) {
        keys.put(name, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String key = path.substring(path.lastIndexOf('/') + 1);
        Call call = null;
        Call.Answer answer;
        try {
            call = new Call(this, exchange, key);
            Key handler = keys.get(key);
            answer = handler != null ? handler.handle(call)
                    : Call.envelope(404, UNKNOWN_KEY, "unknown key: " + key, null);
        } catch (Exception e) {
            answer = Call.envelope(500, SERVER_ERROR, "server error: " + e, null);
        }
        if (call != null && !call.setCookies.isEmpty()) exchange.getResponseHeaders().put("Set-Cookie", call.setCookies);
        exchange.getResponseHeaders().set("Content-Type", answer.type());
        exchange.sendResponseHeaders(answer.http(), answer.body().length == 0 ? -1 : answer.body().length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body());
        }
        System.out.println(exchange.getRequestMethod() + " " + key + " -> " + answer.statusCode());
    }

    // ---- SMS codes ----

    /** Makes a new 4-digit code for the phone, replacing its earlier one, and prints it. */
    synchronized String issueCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.remove(phone);
        codes.put(phone, new Code(phone, code, System.currentTimeMillis() + CODE_MILLIS, false));
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    /** Uses up the newest unused, unexpired code equal to the given one; answers its phone or null. */
    synchronized String redeemCode(String code) {
        List<Code> newestFirst = new ArrayList<>(codes.values());
        Collections.reverse(newestFirst);
        for (Code c : newestFirst) {
            if (!c.used() && c.code().equals(code) && c.expiresAt() > System.currentTimeMillis()) {
                codes.put(c.phone(), new Code(c.phone(), c.code(), c.expiresAt(), true));
                return c.phone();
            }
        }
        return null;
    }

    // ---- sessions and users ----

    Session openSession(long uid) {
        Session s = new Session(hex(16), uid, hex(24), System.currentTimeMillis() + SESSION_SECONDS * 1000L);
        sessions.put(s.token(), s);
        return s;
    }

    /** The live session of the token, or null. */
    Session session(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s != null && s.expiresAt() < System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return s;
    }

    void endSession(String token) {
        if (token != null) sessions.remove(token);
    }

    /** The user record with the uid, unless it is absent or the account was closed (closed=1). */
    Map<String, String> activeUser(String uid) {
        Map<String, String> user = data.find("users", "uid", uid);
        return user == null || "1".equals(user.get("closed")) ? null : user;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    /** Args: [port] [dataFile]; defaults 18080 and stubs/server/data.txt. Runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/server/data.txt");
        StubServer server = start(port, dataFile);
        System.out.println("Stub server at " + server.baseUrl() + " with data from " + dataFile);
    }
}
