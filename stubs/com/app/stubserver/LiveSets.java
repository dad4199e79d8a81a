// Stand-in for the app's own back end servers, which can't be had here: live sets (active and
// published), their proposed tracks and votes, and the chat rooms behind each active set.
package com.app.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.app.stubserver.Http.fail;
import static com.app.stubserver.Http.obj;
import static com.app.stubserver.Http.str;

final class LiveSets {

    static final long MESSAGE_INTERVAL = 2000, SERVICE_INTERVAL = 5000;
    static final int HISTORY = 50;

    static final class Proposal {
        final long trackId, proposedBy, added;
        final boolean byUser;
        final Map<Long, Integer> votes = new HashMap<>();

        Proposal(long trackId, long proposedBy, long added, boolean byUser) {
            this.trackId = trackId;
            this.proposedBy = proposedBy;
            this.added = added;
            this.byUser = byUser;
        }

        int count(int sign) {
            int n = 0;
            for (int v : votes.values()) if (v == sign) n++;
            return n;
        }
    }

    static final class LiveSet {
        final long id;
        final String theme;
        final boolean active;
        final long endSeconds;
        final List<Proposal> tracks = new ArrayList<>();
        final List<JsonObject> history = new ArrayList<>();
        final List<ChatSocket.Conn> conns = new ArrayList<>();
        int participants, seq;

        LiveSet(long id, String theme, boolean active, long endSeconds, int participants) {
            this.id = id;
            this.theme = theme;
            this.active = active;
            this.endSeconds = endSeconds;
            this.participants = participants;
        }

        Proposal proposal(long trackId) {
            for (Proposal p : tracks) if (p.trackId == trackId) return p;
            return null;
        }
    }

    final Map<Long, LiveSet> sets = new LinkedHashMap<>();
    private final Catalogue cat;
    private final Map<Long, long[]> lastSend = new HashMap<>();

    LiveSets(Catalogue cat) {
        this.cat = cat;
        long now = System.currentTimeMillis(), end = now / 1000 + 2 * 60 * 60;
        seed(new LiveSet(501, "Friday Night Requests", true, end, 0), now, 1003, 1009, 1005);
        seed(new LiveSet(502, "Chill Sunday", true, end, 0), now, 1007);
        seed(new LiveSet(601, "Rock Evening", false, 0, 128), now, 1001, 1002, 1009);
        seed(new LiveSet(602, "Electronic Night", false, 0, 96), now, 1003, 1004, 1010);
        seed(new LiveSet(603, "Jazz Morning", false, 0, 41), now, 1007, 1008, 1011);
    }

    /** Seeds proposals from listeners 900..; listener k votes for the first k tracks. */
    private void seed(LiveSet s, long now, long... trackIds) {
        for (int i = 0; i < trackIds.length; i++) {
            Proposal p = new Proposal(trackIds[i], 900 + i, now - (trackIds.length - i) * 60_000L, false);
            for (int k = 0; k < 5 - i; k++) p.votes.put(900L + k, k == 3 ? -1 : 1);
            s.tracks.add(p);
        }
        sets.put(s.id, s);
    }

    private String image(LiveSet s, String base) {
        return base + "img/liveset/" + s.id + "/250.png";
    }

    JsonObject published(int page, String base) {
        List<JsonObject> items = new ArrayList<>();
        for (LiveSet s : sets.values()) {
            if (!s.active) items.add(obj("liveset", obj("id", s.id, "theme", s.theme, "image", image(s, base),
                    "participants", s.participants)));
        }
        return Http.page(items, page, 2, "published");
    }

    JsonObject active(String base) {
        JsonArray list = new JsonArray();
        for (LiveSet s : sets.values()) {
            if (s.active) list.add(obj("status", 1, "liveset", obj("id", s.id, "theme", s.theme,
                    "image", image(s, base), "endTimestamp", s.endSeconds, "tracksCount", s.tracks.size())));
        }
        return obj("currentlyActive", list);
    }

    private LiveSet find(String id) {
        try {
            LiveSet s = sets.get(Long.parseLong(id));
            if (s != null) return s;
        } catch (NumberFormatException ignored) {
        }
        throw fail(404, 2, "live set not found");
    }

    JsonObject join(String id, String token, int chatPort) {
        LiveSet s = find(id);
        if (!s.active) throw fail(410, 2, "live set ended");
        return obj("chatUrl", "ws://127.0.0.1:" + chatPort + "/chat/" + s.id + "?access_token=" + (token == null ? "" : token));
    }

    /** The vote snapshot: every proposed track with its counts, and the caller's own votes. */
    JsonObject votes(String id, Accounts.User user, String base) {
        LiveSet s = find(id);
        JsonArray tracks = new JsonArray(), mine = new JsonArray();
        for (Proposal p : s.tracks) {
            JsonObject info = obj("positiveVotes", p.count(1), "negativeVotes", p.count(-1),
                    "track", obj("proposedBy", p.proposedBy, "addedTimestamp", p.added));
            tracks.add(obj("track", cat.trackJson(cat.tracks.get(p.trackId), base), "info", info));
            Integer v = user == null ? null : p.votes.get(user.id);
            if (v != null) mine.add(obj("id", p.trackId, "weight", v));
        }
        return obj("tracks", tracks, "myVotes", mine, "timestamp", System.currentTimeMillis());
    }

    // Chat. Frames are the JSON the app's MessageParser reads; blob and metadata are JSON strings.

    void open(ChatSocket.Conn c) {
        LiveSet s = sets.get(c.setId);
        if (s == null || !s.active) {
            c.close();
            return;
        }
        s.conns.add(c);
        s.participants++;
        JsonObject granted = obj("permission", true);
        JsonObject denied = obj("permission", false, "reason", obj("type", "unauthorized"));
        JsonObject perm = c.user != null ? granted : denied;
        long[] last = c.user == null ? new long[2] : lastSend.computeIfAbsent(c.user.id, k -> new long[2]);
        long now = System.currentTimeMillis();
        JsonObject you = c.user != null ? obj("type", "authorized", "id", c.user.id, "name", c.user.name)
                : obj("type", "anonymous", "id", c.anonId);
        c.send(obj("type", "connectConfig",
                "userConfig", obj("permissions", obj("sendMessage", perm, "sendService", perm),
                        "awaitFor", obj("slowModeMessageInMillis", Math.max(0, last[0] + MESSAGE_INTERVAL - now),
                                "slowModeServiceInMillis", Math.max(0, last[1] + SERVICE_INTERVAL - now)),
                        "yourUser", you),
                "chatConfig", obj("slowModeSetup", obj("messagesIntervalInMillis", MESSAGE_INTERVAL,
                        "serviceIntervalInMillis", SERVICE_INTERVAL))).toString());
        JsonArray history = new JsonArray();
        for (JsonObject m : s.history) history.add(m);
        c.send(obj("type", "snapshot", "messages", history).toString());
    }

    void close(ChatSocket.Conn c) {
        LiveSet s = sets.get(c.setId);
        if (s != null && s.conns.remove(c)) s.participants--;
    }

    /** One frame from a client: {"type":"message",...} or {"type":"service","blob":"{...}"}. */
    void onText(ChatSocket.Conn c, String text) {
        LiveSet s = sets.get(c.setId);
        if (s == null || c.user == null) return;
        JsonObject in;
        try {
            in = new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String type = str(in, "type");
        boolean service = "service".equals(type);
        if (!service && !"message".equals(type)) return;
        long[] last = lastSend.computeIfAbsent(c.user.id, k -> new long[2]);
        long now = System.currentTimeMillis(), interval = service ? SERVICE_INTERVAL : MESSAGE_INTERVAL;
        int slot = service ? 1 : 0;
        JsonObject blob = service ? parse(in.get("blob")) : null;
        if (now < last[slot] + interval) {
            if (blob != null) in.add("blob", blob);
            JsonObject reason = obj("type", "slowMode", "until", last[slot] + interval, "interval", interval, "payload", in);
            c.send(service(s, obj("type", "messageBlocked", "reason", reason), null, now).toString());
            return;
        }
        JsonObject sender = obj("id", c.user.id, "name", c.user.name, "avatar", c.user.avatar,
                "metadata", obj("role", obj("value", 1)).toString());
        JsonObject out;
        if (!service) {
            String message = str(in, "message");
            if (message == null || message.trim().isEmpty()) return;
            out = obj("type", "user", "header", header(s, now), "sender", sender, "payload", obj("message", message));
        } else if (blob == null) {
            return;
        } else if ("trackPropose".equals(str(blob, "type"))) {
            long trackId = blob.has("trackId") ? blob.get("trackId").getAsLong() : 0;
            if (!cat.tracks.containsKey(trackId) || s.proposal(trackId) != null) return;
            s.tracks.add(new Proposal(trackId, c.user.id, now, true));
            out = service(s, obj("type", "trackPropose", "trackId", trackId, "timestamp", now, "sender", sender),
                    obj("byUserPropose", true), now);
        } else if ("trackVote".equals(str(blob, "type"))) {
            long trackId = blob.has("trackId") ? blob.get("trackId").getAsLong() : 0;
            Proposal p = s.proposal(trackId);
            if (p == null || !blob.has("isPositive")) return;
            int vote = blob.get("isPositive").getAsBoolean() ? 1 : -1;
            p.votes.put(c.user.id, vote);
            out = service(s, obj("type", "trackVote", "trackId", trackId, "resultNegative", p.count(-1),
                    "resultPositive", p.count(1), "sender", obj("id", c.user.id), "timestamp", now, "vote", vote),
                    obj("byUserPropose", p.byUser), now);
        } else {
            return;
        }
        last[slot] = now;
        s.history.add(out);
        if (s.history.size() > HISTORY) s.history.remove(0);
        for (ChatSocket.Conn each : new ArrayList<>(s.conns)) each.send(out.toString());
    }

    private JsonObject header(LiveSet s, long now) {
        return obj("id", s.id + "-" + (++s.seq), "created", now);
    }

    private JsonObject service(LiveSet s, JsonObject blob, JsonObject metadata, long now) {
        return obj("type", "service", "header", header(s, now), "payload",
                obj("blob", blob.toString(), "metadata", metadata == null ? null : metadata.toString()));
    }

    private static JsonObject parse(JsonElement e) {
        try {
            if (e != null && e.isJsonObject()) return e.getAsJsonObject();
            return e == null ? null : new JsonParser().parse(e.getAsString()).getAsJsonObject();
        } catch (RuntimeException ex) {
            return null;
        }
    }
}
