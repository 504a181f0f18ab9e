// Stand-in for the app's backend: one request to the stub server, and the answers a key can give.
package com.obbelix.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The params of a request come from the query string and from a form (x-www-form-urlencoded) or
 * flat JSON body; the session comes from the obbelix_session cookie.
 */
final class Call {
    /** What is sent back: HTTP status, content type, body, and the envelope's statusCode for the log. */
    record Answer(int http, String type, byte[] body, int statusCode) {
    }

    final StubServer server;
    final String method;
    final String key;
    final Map<String, String> params = new LinkedHashMap<>();
    final List<String> setCookies = new ArrayList<>();
    /** The request body as sent (multipart parts are read from it by the keys that take them). */
    final byte[] raw;
    private final HttpExchange exchange;

    Call(StubServer server, HttpExchange exchange, String key) throws IOException {
        this.server = server;
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.key = key;
        readForm(exchange.getRequestURI().getRawQuery());
        raw = exchange.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (type.contains("json")) params.putAll(Json.flatFields(body));
        else if (!type.contains("multipart")) readForm(body);
    }

    private void readForm(String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The param, or "" when it was not sent. */
    String param(String name) {
        return params.getOrDefault(name, "").strip();
    }

    String cookie(String name) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).strip().equals(name)) return pair.substring(eq + 1).strip();
            }
        }
        return null;
    }

    /** The base URL as the client reached the server ("http://host:port/"). */
    String base() {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host == null ? server.baseUrl() : "http://" + host + "/";
    }

    /** The record of the user whose session the request carries, or null (no, expired or closed session). */
    Map<String, String> user() {
        StubServer.Session s = server.session(cookie(StubServer.COOKIE));
        return s == null ? null : server.activeUser(String.valueOf(s.uid()));
    }

    Answer ok(Object data) {
        return envelope(200, 0, "ok", data);
    }

    Answer fail(int statusCode, String msg) {
        return envelope(200, statusCode, msg, null);
    }

    static Answer envelope(int http, int statusCode, String msg, Object data) {
        String json = Json.value(Json.obj("statusCode", statusCode, "msg", msg, "success", statusCode == 0, "data", data));
        return new Answer(http, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), statusCode);
    }

    Answer html(String page) {
        return new Answer(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), 200);
    }

    Answer bytes(String type, byte[] body) {
        return new Answer(200, type, body, 200);
    }
}
