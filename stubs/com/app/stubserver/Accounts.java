// Stand-in for the app's own back end servers, which can't be had here: accounts, tokens, device
// sessions, registration and activation, person info, purchases and subscription state.
package com.app.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static com.app.stubserver.Http.arr;
import static com.app.stubserver.Http.fail;
import static com.app.stubserver.Http.obj;
import static com.app.stubserver.Http.str;

final class Accounts {

    static final long TOKEN_TTL = 60 * 60 * 1000L;
    static final int MAX_SESSIONS = 3;
    static final int MAX_RESENDS = 3;
    static final int MAX_FAILED_LOGINS = 5;

    record Session(String deviceId, String model, String ip) {
        JsonObject json() {
            return obj("deviceId", deviceId, "model", model, "ip", ip);
        }
    }

    static final class User {
        final long id;
        final String email;
        String name, password, avatar, verifyToken;
        boolean verified, blocked, paid;
        int resends, failedLogins;
        final Map<String, Session> sessions = new LinkedHashMap<>();
        final Set<String> purchases = new HashSet<>();

        User(long id, String email, String name, String password) {
            this.id = id;
            this.email = email;
            this.name = name;
            this.password = password;
        }
    }

    /** An access/refresh pair; user is null for the anonymous tokens that hello/auth hand out. */
    static final class Token {
        final String access, refresh, deviceId;
        final User user;
        long expires;

        Token(User user, String deviceId) {
            this.user = user;
            this.deviceId = deviceId;
            this.access = "at-" + UUID.randomUUID();
            this.refresh = "rt-" + UUID.randomUUID();
            this.expires = System.currentTimeMillis() + TOKEN_TTL;
        }

        JsonObject json() {
            return obj("accessToken", access, "refreshToken", refresh, "expiresIn", TOKEN_TTL / 1000);
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Token> byAccess = new HashMap<>();
    final Map<String, Token> byRefresh = new HashMap<>();
    final Map<String, Long> challenges = new HashMap<>();
    final Map<String, User> limitTokens = new HashMap<>();
    final Map<String, User> purchaseOwners = new HashMap<>();
    final Set<String> paidPurchases = new HashSet<>();
    final List<String> outbox = new ArrayList<>();
    private long nextId = 1;

    Accounts() {
        User demo = add("demo@example.com", "Demo User", "demo123");
        demo.verified = true;
        User blocked = add("blocked@example.com", "Blocked User", "blocked123");
        blocked.verified = true;
        blocked.blocked = true;
    }

    private User add(String email, String name, String password) {
        User u = new User(nextId++, email, name, password);
        u.verifyToken = "vt-" + UUID.randomUUID();
        users.put(email, u);
        return u;
    }

    Token issue(User user, String deviceId) {
        Token t = new Token(user, deviceId);
        byAccess.put(t.access, t);
        byRefresh.put(t.refresh, t);
        return t;
    }

    void revoke(Token t) {
        byAccess.remove(t.access);
        byRefresh.remove(t.refresh);
    }

    /** The caller's token; null when none is given and none is required. */
    Token token(Http.Req r, boolean required) {
        String value = r.q("access_token");
        if (value == null || value.isEmpty()) {
            if (required) throw fail(401, 12, "authorization required");
            return null;
        }
        Token t = byAccess.get(value);
        if (t == null) throw fail(401, 401, "invalid token");
        if (t.expires < System.currentTimeMillis()) throw fail(401, 401, "token expired");
        return t;
    }

    User user(Http.Req r) {
        Token t = token(r, true);
        if (t.user == null) throw fail(401, 12, "not signed in");
        return t.user;
    }

    boolean isPaid(User u) {
        if (u == null) return false;
        if (u.paid) return true;
        for (String p : u.purchases) if (paidPurchases.contains(p)) return true;
        return false;
    }

    JsonObject person(User u) {
        return obj("id", u.id, "login", u.email, "email", u.email, "name", u.name, "avatar", u.avatar);
    }

    // GET hello: a one-time code; GET auth?code&hash: an anonymous token pair for that code.
    JsonObject hello() {
        String code = "c-" + UUID.randomUUID();
        challenges.put(code, System.currentTimeMillis() + 5 * 60 * 1000L);
        return obj("code", code);
    }

    JsonObject auth(Http.Req r) {
        String code = r.q("code"), hash = r.q("hash");
        Long until = code == null ? null : challenges.remove(code);
        if (until == null || until < System.currentTimeMillis()) throw fail(401, 12, "unknown or used code");
        if (hash == null || hash.isEmpty()) throw fail(400, 13, "hash missing");
        return obj("token", issue(null, null).access);
    }

    JsonObject refresh(Http.Req r) {
        Token old = byRefresh.get(String.valueOf(r.q("refreshToken")));
        if (old == null) throw fail(401, 12, "unknown refresh token");
        if (old.user != null && !old.user.sessions.containsKey(old.deviceId)) throw fail(401, 12, "session ended");
        revoke(old);
        return issue(old.user, old.deviceId).json();
    }

    /** POST person/registration: 422 with [{"code": n}] for each field the server rejects. */
    Http.Res register(Http.Req r, String base) {
        JsonObject b = r.jsonObject();
        String email = str(b, "email"), name = str(b, "name"), password = str(b, "password");
        String consent = str(b, "userAgreementConsent");
        email = email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
        List<JsonElement> errors = new ArrayList<>();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) errors.add(obj("code", 1, "message", "email is not valid"));
        else if (users.containsKey(email)) errors.add(obj("code", 9, "message", "email already registered"));
        if (password == null || password.length() < 6) errors.add(obj("code", 3, "message", "password too short"));
        else if (password.length() > 32) errors.add(obj("code", 4, "message", "password too long"));
        else if (!password.matches("\\S+")) errors.add(obj("code", 2, "message", "password has invalid characters"));
        String n = name == null ? "" : name.trim();
        if (n.length() < 2) errors.add(obj("code", 7, "message", "name too short"));
        else if (n.length() > 60) errors.add(obj("code", 6, "message", "name too long"));
        else if (n.matches(".*[<>\"\\\\\\p{Cntrl}].*")) errors.add(obj("code", 8, "message", "name has invalid characters"));
        if (consent == null) errors.add(obj("code", 10, "message", "user agreement consent missing"));
        else if (!consent.equals("true")) errors.add(obj("code", 5, "message", "user agreement not accepted"));
        if (!errors.isEmpty()) return Http.json(422, arr(errors));
        User u = add(email, n, password);
        mail(u, base);
        return Http.ok(obj("activationEmail", u.email, "token", u.verifyToken));
    }

    private void mail(User u, String base) {
        outbox.add(u.email + " " + base + "person/registration/confirm?token=" + u.verifyToken);
    }

    // GET person/registration/verify?access_token=<activation token>: sends the mail again.
    JsonObject resend(Http.Req r, String base) {
        User u = byVerifyToken(r.q("access_token"));
        if (u == null) throw fail(401, 12, "unknown activation token");
        if (u.verified || u.resends >= MAX_RESENDS) throw fail(422, 10, "resend rejected");
        u.resends++;
        mail(u, base);
        return obj("activationEmail", u.email);
    }

    // GET person/registration/confirm?token: the link in the activation mail.
    JsonObject confirm(Http.Req r) {
        User u = byVerifyToken(r.q("token"));
        if (u == null) throw fail(404, 2, "unknown activation token");
        u.verified = true;
        return obj("status", "ok", "email", u.email);
    }

    private User byVerifyToken(String token) {
        for (User u : users.values()) if (u.verifyToken.equals(token)) return u;
        return null;
    }

    /** POST person/auth: {"auth": pair, "person": info}, or 422 with an error code. */
    JsonObject login(Http.Req r) {
        JsonObject b = r.jsonObject();
        String login = str(b, "login"), password = str(b, "password");
        JsonElement dev = b.get("deviceId");
        JsonObject device = dev != null && dev.isJsonObject() ? dev.getAsJsonObject() : null;
        String deviceId = device != null && str(device, "code") != null ? str(device, "code") : "unknown-device";
        String model = device != null && str(device, "model") != null ? str(device, "model") : "unknown";
        User u = login == null ? null : users.get(login.trim().toLowerCase(Locale.ROOT));
        if (u == null) throw fail(422, 3, "login not found");
        if (u.failedLogins >= MAX_FAILED_LOGINS) throw fail(422, 7, "login rejected: too many failed attempts");
        if (!u.password.equals(password)) {
            u.failedLogins++;
            throw fail(422, 4, "invalid password");
        }
        if (u.blocked) throw fail(422, 9, "person blocked");
        if (!u.verified) {
            JsonObject e = Http.error(8, "account not verified");
            e.addProperty("activationEmail", u.email);
            e.addProperty("token", u.verifyToken);
            throw fail(422, e);
        }
        if (!u.sessions.containsKey(deviceId) && u.sessions.size() >= MAX_SESSIONS) {
            String limit = "lt-" + UUID.randomUUID();
            limitTokens.put(limit, u);
            JsonObject e = Http.error(5, "session limit reached");
            JsonArray list = new JsonArray();
            for (Session s : u.sessions.values()) list.add(s.json());
            e.add("sessions", list);
            e.addProperty("token", limit);
            throw fail(422, e);
        }
        u.failedLogins = 0;
        endSession(u, deviceId);
        u.sessions.put(deviceId, new Session(deviceId, model, r.remote));
        JsonObject out = new JsonObject();
        out.add("auth", issue(u, deviceId).json());
        out.add("person", person(u));
        return out;
    }

    /** Ends one device session of a user and revokes its tokens; the session or null. */
    Session endSession(User u, String deviceId) {
        for (Iterator<Token> it = byAccess.values().iterator(); it.hasNext(); ) {
            Token t = it.next();
            if (t.user == u && deviceId.equals(t.deviceId)) {
                it.remove();
                byRefresh.remove(t.refresh);
            }
        }
        return u.sessions.remove(deviceId);
    }

    // POST person/auth/sessions/clear?access_token=<limit or user token>: body {"sessions": [...]}.
    JsonArray clearSessions(Http.Req r) {
        User u = limitTokens.remove(String.valueOf(r.q("access_token")));
        if (u == null) u = user(r);
        JsonElement list = r.jsonObject().get("sessions");
        JsonArray removed = new JsonArray();
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                String id = e.isJsonObject() ? str(e.getAsJsonObject(), "deviceId") : null;
                Session s = id == null ? null : endSession(u, id);
                if (s != null) removed.add(s.json());
            }
        }
        return removed;
    }

    JsonObject logout(Http.Req r) {
        Token t = byRefresh.get(String.valueOf(r.q("refreshToken")));
        if (t == null) t = token(r, true);
        if (t.user != null) endSession(t.user, t.deviceId);
        else revoke(t);
        return obj("status", "ok");
    }

    JsonObject updatePerson(Http.Req r) {
        User u = user(r);
        JsonObject b = r.jsonObject();
        String name = str(b, "name");
        if (name != null) {
            if (name.trim().length() < 2 || name.trim().length() > 60) throw fail(422, 13, "name length");
            u.name = name.trim();
        }
        if (b.has("avatar")) u.avatar = str(b, "avatar");
        return person(u);
    }

    JsonObject subscription(User u) {
        if (!isPaid(u)) return new JsonObject();
        long now = System.currentTimeMillis();
        return obj("latestExpirationSubscription", obj("purchasedFrom", "google_play", "isTrial", false,
                "expireTimeInMillis", now + 30L * 24 * 60 * 60 * 1000, "purchaseTimeInMillis", now,
                "autoRenewing", true));
    }

    // POST android/token/push: ties a store purchase to the signed-in user.
    JsonObject pushPurchase(Http.Req r) {
        User u = user(r);
        String token = str(r.jsonObject(), "token");
        if (token == null || token.isEmpty()) throw fail(400, 13, "purchase token missing");
        User owner = purchaseOwners.get(token);
        if (owner != null && owner != u) throw fail(409, 13, "purchase belongs to another account");
        purchaseOwners.put(token, u);
        u.purchases.add(token);
        return obj("status", "ok", "active", isPaid(u));
    }

    /** Marks a user (by email) or a purchase token as paid. */
    void markPaid(String key) {
        User u = users.get(key == null ? "" : key.toLowerCase(Locale.ROOT));
        if (u != null) u.paid = true;
        else paidPurchases.add(key);
    }

    void expireTokens() {
        for (Token t : byAccess.values()) t.expires = 0;
    }
}
