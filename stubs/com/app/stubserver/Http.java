// Stand-in for the app's own back end servers (music API, accounts, subscriptions, live sets and
// their chat, logs, support), which can't be had here. Request/response plumbing and JSON helpers.
package com.app.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class Http {

    private Http() {
    }

    /** One parsed request. The path has no leading "/" and no leading "external/". */
    static final class Req {
        final String method;
        final String path;
        final String[] seg;
        final Map<String, String> q = new HashMap<>();
        final String body;
        final byte[] raw;
        final com.sun.net.httpserver.Headers headers;
        final String base;
        final String remote;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase();
            String p = ex.getRequestURI().getRawPath();
            while (p.startsWith("/")) p = p.substring(1);
            if (p.startsWith("external/")) p = p.substring("external/".length());
            if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
            path = decode(p);
            seg = path.split("/");
            query(ex.getRequestURI().getRawQuery(), q);
            raw = ex.getRequestBody().readAllBytes();
            headers = ex.getRequestHeaders();
            body = new String(raw, StandardCharsets.UTF_8);
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
            base = "http://" + host + "/";
            remote = ex.getRemoteAddress().getAddress().getHostAddress();
        }

        String q(String key) {
            return q.get(key);
        }

        int qi(String key, int def) {
            String v = q.get(key);
            return v != null && v.trim().matches("-?\\d{1,9}") ? Integer.parseInt(v.trim()) : def;
        }

        JsonElement json() {
            try {
                JsonElement el = new JsonParser().parse(body);
                if (el == null || el.isJsonNull()) throw new IllegalArgumentException();
                return el;
            } catch (RuntimeException e) {
                throw fail(400, 13, "body is not JSON");
            }
        }

        JsonObject jsonObject() {
            JsonElement el = json();
            if (!el.isJsonObject()) throw fail(400, 13, "body is not a JSON object");
            return el.getAsJsonObject();
        }

        /** Matches "track/STAR/play" style patterns; returns the starred segments or null. */
        String[] match(String m, String pattern) {
            if (!method.equals(m) && !(m.equals("GET") && method.equals("HEAD"))) return null;
            String[] pat = pattern.split("/");
            if (pat.length != seg.length) return null;
            String[] out = new String[pat.length];
            int n = 0;
            for (int i = 0; i < pat.length; i++) {
                if (pat[i].equals("*")) out[n++] = seg[i];
                else if (!pat[i].equals(seg[i])) return null;
            }
            String[] res = new String[n];
            System.arraycopy(out, 0, res, 0, n);
            return res;
        }
    }

    /** A response ready to send. */
    static final class Res {
        final int status;
        final byte[] body;
        final String type;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        Res header(String k, String v) {
            headers.put(k, v);
            return this;
        }

        void send(HttpExchange ex) throws IOException {
            if (type != null) ex.getResponseHeaders().set("Content-Type", type);
            for (Map.Entry<String, String> h : headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
            boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
            if (head) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                ex.sendResponseHeaders(status, -1);
            } else if (status == 204 || body.length == 0) {
                ex.sendResponseHeaders(status, -1);
            } else {
                ex.sendResponseHeaders(status, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
            ex.close();
        }
    }

    /** Thrown to answer at once with the response it holds. */
    static final class Fail extends RuntimeException {
        final Res res;

        Fail(Res res) {
            super(null, null, false, false);
            this.res = res;
        }
    }

    static Res json(int status, JsonElement el) {
        return new Res(status, el.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    static Res ok(JsonElement el) {
        return json(200, el);
    }

    static Res bytes(byte[] data, String type) {
        return new Res(200, data, type);
    }

    static Res empty(int status) {
        return new Res(status, new byte[0], null);
    }

    /** Error body shared by all endpoints: {"error": code, "message": text}. */
    static JsonObject error(int code, String message) {
        return obj("error", code, "message", message);
    }

    static Fail fail(int status, int code, String message) {
        return new Fail(json(status, error(code, message)));
    }

    static Fail fail(int status, JsonElement body) {
        return new Fail(json(status, body));
    }

    /** Builds an object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], el(kv[i + 1]));
        }
        return o;
    }

    static JsonArray arr(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) a.add(el(item));
        return a;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        throw new IllegalArgumentException("no JSON form for " + v.getClass());
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    /** One page of a list: {"page", "pagesCount", key: [...]}. Pages count from 1. */
    static JsonObject page(java.util.List<? extends JsonElement> items, int page, int size, String key) {
        int pages = Math.max(1, (items.size() + size - 1) / size);
        int p = Math.max(1, page);
        JsonArray a = new JsonArray();
        for (int i = (p - 1) * size; i < Math.min(items.size(), p * size); i++) a.add(items.get(i));
        JsonObject o = obj("page", p, "pagesCount", pages);
        o.add(key, a);
        return o;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static Map<String, String> query(String raw, Map<String, String> into) {
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) into.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
        }
        return into;
    }
}
