// Stand-in for the app's own back end servers (the music API behind MainApi, SubscriptionApi,
// LiveSetApi and RawService, the live set chat, the log, metrics and house-ad endpoints, the video-ad SDK's VAST address, and Google Drive's files service for the backup), which
// can't be had here. One small HTTP server on 127.0.0.1 answering from a catalogue it holds.
package com.app.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import static com.app.stubserver.Http.fail;
import static com.app.stubserver.Http.obj;
import static com.app.stubserver.Http.ok;
import static com.app.stubserver.Http.str;

public final class StubServer {

    static final int PAGE = 5;
    static final long TICKET_TTL = 10 * 60 * 1000L;
    private static final List<StubServer> RUNNING = new CopyOnWriteArrayList<>();

    /** A track URL handed out: which track, for whom, when. */
    private record Ticket(long trackId, Accounts.Token owner, long issued) {
    }

    private record Captcha(String id, String answer, String query, Accounts.Token owner) {
    }

    final Catalogue catalogue = new Catalogue();
    final Accounts accounts = new Accounts();
    final LiveSets live = new LiveSets(catalogue);
    final Drive drive = new Drive();
    final List<String> journal = Collections.synchronizedList(new ArrayList<>());
    private final List<String> feedback = new ArrayList<>();
    private final List<String> surveyAnswers = new ArrayList<>();
    private final Map<String, Ticket> tickets = new HashMap<>();
    private final Random random = new Random();
    private long ticketsValidFrom;
    private boolean captchaRequired;
    /** Whether the app is told to monitor its connection quality. */
    private boolean qualityMonitoring;
    /** The version code the app is told is the latest; the app as built is 735. */
    private int latestVersionCode = 735;
    private Captcha captcha;
    private final HttpServer http;
    private final ChatSocket chat;
    private volatile String reportedSubscription;
    /** The HTML of the house ad the ad endpoint fills with; null is no fill. */
    private String houseAd;
    /** The video ad the video-ad SDK's address serves: its length and skip point in seconds; null is no ad. */
    private int[] vastAd;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        chat = new ChatSocket(this);
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        RUNNING.add(s);
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        RUNNING.remove(this);
        chat.stop();
        http.stop(0);
    }

    /** "METHOD /path" of every request served so far, in order (chat frames as "WS ..."). */
    public List<String> requests() {
        synchronized (journal) {
            return new ArrayList<>(journal);
        }
    }

    /** The subscription status ("active_subscribe") the latest request that carried one reported. */
    public String reportedSubscription() {
        return reportedSubscription;
    }

    /** Texts sent through the feedback endpoint. */
    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Answers the feedback survey sent (uxzoom/1/rate): "rate=N", "answers=I answer_text=T" or "feedback=T". */
    public synchronized List<String> surveyAnswers() {
        return new ArrayList<>(surveyAnswers);
    }

    /** Files the Drive endpoint keeps for a bearer token, as "name" or "folder/name". */
    public synchronized List<String> driveFiles(String token) {
        return drive.paths(token);
    }

    /** Activation mails sent: "email link", oldest first. */
    public synchronized List<String> mails() {
        return new ArrayList<>(accounts.outbox);
    }

    private static void each(Consumer<StubServer> action) {
        for (StubServer s : RUNNING) synchronized (s) {
            action.accept(s);
        }
    }

    /** Marks an account (by email) or a store purchase token as paid, on every running server. */
    public static void markPaid(String emailOrPurchaseToken) {
        each(s -> s.accounts.markPaid(emailOrPurchaseToken));
    }

    /** Confirms a registered email, as its activation link would. */
    public static void confirmEmail(String email) {
        each(s -> {
            Accounts.User u = s.accounts.users.get(email.trim().toLowerCase());
            if (u != null) u.verified = true;
        });
    }

    /** Lets every access token and track URL expire now; refresh tokens stay valid. */
    public static void expireTokens() {
        each(s -> {
            s.accounts.expireTokens();
            s.ticketsValidFrom = System.currentTimeMillis() + 1;
        });
    }

    /** The app version the server offers as the latest (GET options' latestVersionCode). */
    public static void publishVersion(int versionCode) {
        each(s -> s.latestVersionCode = versionCode);
    }

    /** While on, track URLs answer 429 with a captcha until one is solved. */
    public static void requireCaptcha(boolean on) {
        each(s -> s.captchaRequired = on);
    }

    /** Whether GET options turns the app's connection quality monitoring on. */
    public static void monitorQuality(boolean on) {
        each(s -> s.qualityMonitoring = on);
    }

    /** The answer of the last captcha handed out (what its picture shows), or null. */
    public static String captchaAnswer() {
        String[] answer = new String[1];
        each(s -> answer[0] = s.captcha != null ? s.captcha.answer() : answer[0]);
        return answer[0];
    }

    /** Makes the house-ad endpoint fill every placement with an ad of this HTML; null goes back to no fill. */
    public static void serveHouseAd(String html) {
        each(s -> s.houseAd = html);
    }

    /** Makes the video-ad SDK's VAST address serve an ad this long, skippable after skipAfter seconds; 0 goes back to no ad. */
    public static void serveVastAd(int seconds, int skipAfter) {
        each(s -> s.vastAd = seconds > 0 ? new int[]{seconds, skipAfter} : null);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stub server at " + s.baseUrl() + " (chat on port " + s.chat.port() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        Http.Res res;
        try {
            Http.Req r = new Http.Req(ex);
            journal.add(r.method + " /" + r.path);
            if (r.q("active_subscribe") != null) reportedSubscription = r.q("active_subscribe");
            synchronized (this) {
                res = route(r);
            }
        } catch (Http.Fail f) {
            res = f.res;
        } catch (RuntimeException e) {
            res = Http.json(500, Http.error(1, String.valueOf(e)));
        }
        res.send(ex);
    }

    private Http.Res route(Http.Req r) {
        String[] a;
        String base = r.base;
        // Google Drive's files service, for the app's backups
        if (r.path.matches("(upload/|download/)?drive/v3/.*")) return drive.route(r);
        // These take other kinds of token in access_token, or may carry an expired one.
        boolean ownToken = r.path.matches("person/(auth/refresh|auth/sessions/clear|logout|registration/verify)");
        Accounts.Token token = ownToken ? null : accounts.token(r, false);
        Accounts.User user = token == null ? null : token.user;
        // Tokens and accounts
        if (r.match("GET", "hello") != null) return ok(accounts.hello());
        if (r.match("GET", "auth") != null) return ok(accounts.auth(r));
        if (r.match("GET", "person/auth/refresh") != null) return ok(accounts.refresh(r));
        if (r.match("POST", "person/auth") != null) return ok(accounts.login(r));
        if (r.match("POST", "person/auth/sessions/clear") != null) return ok(accounts.clearSessions(r));
        if (r.match("GET", "person/logout") != null) return ok(accounts.logout(r));
        if (r.match("POST", "person/registration") != null) return accounts.register(r, base);
        if (r.match("GET", "person/registration/verify") != null) return ok(accounts.resend(r, base));
        if (r.match("GET", "person/registration/confirm") != null) return ok(accounts.confirm(r));
        if (r.match("GET", "person/info") != null) return ok(accounts.person(accounts.user(r)));
        if (r.match("POST", "person/info") != null) return ok(accounts.updatePerson(r));
        if (r.match("GET", "person/subscription") != null) return ok(accounts.subscription(accounts.user(r)));
        if (r.match("POST", "android/token/push") != null) return ok(accounts.pushPurchase(r));
        // Live sets
        if (r.match("GET", "liveset/v3/published") != null) return ok(live.published(r.qi("page", 1), base));
        if (r.match("GET", "liveset/v3/active") != null) return ok(live.active(base));
        if ((a = r.match("GET", "liveset/v3/*/join")) != null) {
            return ok(live.join(a[0], token == null ? null : token.access, chat.port()));
        }
        if ((a = r.match("GET", "liveset/v3/*/tracks")) != null) return ok(live.votes(a[0], user, base));
        // Media, captcha, and the calls that only need an answer
        if ((a = r.match("GET", "audio/*")) != null) return audio(r, a[0]);
        if ((a = r.match("GET", "img/*/*/*")) != null) return Http.bytes(Media.png(a[0] + a[1], size(a[2]), null), "image/png");
        if ((a = r.match("GET", "captcha/*")) != null) {
            if (captcha == null || !a[0].equals(captcha.id + ".png")) throw fail(404, 2, "captcha not found");
            return Http.bytes(Media.png("captcha", 200, captcha.answer), "image/png");
        }
        if (r.match("POST", "captcha/check") != null) return checkCaptcha(r);
        if (r.match("POST", "mobad01/single") != null) return houseAd(r);
        if (r.match("GET", "mobad01/show") != null || r.match("GET", "mobad01/click") != null) return Http.empty(200);
        if (r.match("GET", "onsh") != null) return Http.empty(200);
        // The video-ad SDK: its owner URL, the VAST document there, the ad's media and trackers
        if (r.match("GET", "vastsdk/owner") != null) return Http.bytes((base + "vastsdk/vast").getBytes(StandardCharsets.UTF_8), "text/plain");
        if (r.match("GET", "vastsdk/vast") != null) return Http.bytes(vast(base).getBytes(StandardCharsets.UTF_8), "application/xml");
        if (r.match("GET", "vastsdk/media.mp3") != null) {
            if (vastAd == null) throw fail(404, 2, "no ad");
            return Http.bytes(Media.mp3(64, vastAd[0]), "audio/mpeg");
        }
        if (r.match("GET", "vastsdk/track/*") != null || r.match("GET", "vastsdk/click") != null) return Http.empty(200);
        if (r.match("GET", "uxzoom/3/notify") != null || r.match("POST", "uxzoom/3/notify") != null) return Http.empty(200);
        if (r.match("GET", "uxzoom/1/rate") != null) {
            if (r.q("svcid") == null || r.q("rate") == null && r.q("answers") == null && r.q("feedback") == null) throw fail(400, 13, "svcid and an answer needed");
            surveyAnswers.add(r.q("rate") != null ? "rate=" + r.q("rate") : r.q("answers") != null
                    ? "answers=" + r.q("answers") + " answer_text=" + r.q("answer_text") : "feedback=" + r.q("feedback"));
            return ok(obj("status", "ok"));
        }
        if (r.match("GET", "uxzoom/1/service/rate") != null) return ok(perceptionConfig(r));
        if (r.match("POST", "log") != null) {
            JsonElement events = r.json();
            if (!events.isJsonArray()) throw fail(400, 13, "expected a JSON array of events");
            return ok(obj("received", events.getAsJsonArray().size()));
        }
        // The music API
        if (r.match("GET", "options") != null) return ok(options(user, r.base));
        if (r.match("GET", "feedback") != null) return feedback(r);
        if (r.match("GET", "search") != null) return ok(search(r));
        if (r.match("GET", "autocomplete") != null) {
            return ok(obj("terms", Http.arr(catalogue.suggest(r.q("query"), 10))));
        }
        if (r.match("GET", "genre") != null) {
            String g = r.q("genre");
            if (g != null && g.contains("%")) g = Http.decode(g);
            String slug = Catalogue.genreSlug(g);
            if (slug == null) throw fail(200, 2, "genre not found");
            JsonObject page = Http.page(catalogue.tracksJson(catalogue.byGenre(slug), base), r.qi("page", 1), PAGE, "tracks");
            page.addProperty("genre", Catalogue.genreName(slug));
            return ok(page);
        }
        if (r.match("GET", "musicset/list") != null) {
            return ok(Http.page(catalogue.setsJson(new ArrayList<>(catalogue.sets.values()), base), r.qi("page", 1), 2, "list"));
        }
        if (r.match("GET", "musicset/search") != null) {
            int limit = Math.max(1, r.qi("limit", PAGE));
            return ok(Http.page(catalogue.setsJson(catalogue.searchSets(r.q("query")), base), r.qi("page", 1), limit, "list"));
        }
        if (r.match("GET", "musicset/detail") != null) {
            Catalogue.MusicSet set = catalogue.sets.get(id(r.q("id")));
            if (set == null) throw fail(200, 2, "music set not found");
            List<Catalogue.Track> list = new ArrayList<>();
            for (long id : set.trackIds()) list.add(catalogue.tracks.get(id));
            JsonObject page = Http.page(catalogue.tracksJson(list, base), 1, list.size(), "tracks");
            page.add("musicSet", catalogue.setJson(set, base));
            return ok(page);
        }
        if ((a = r.match("GET", "artist/*")) != null) return ok(obj("artist", catalogue.artistJson(artist(a[0]), base)));
        if ((a = r.match("GET", "artist/*/tracks")) != null) {
            Catalogue.Artist artist = artist(a[0]);
            return ok(Http.page(catalogue.tracksJson(catalogue.byArtist(artist.id()), base), r.qi("page", 1), PAGE, "tracks"));
        }
        if ((a = r.match("GET", "artist/*/similar/playlist")) != null) {
            List<Catalogue.Track> list = catalogue.similar(id(a[0]));
            if (list == null) throw fail(404, 2, "artist or track not found");
            return list.isEmpty() ? Http.empty(204) : ok(obj("tracks", Http.arr(catalogue.tracksJson(list, base))));
        }
        if ((a = r.match("GET", "track/*")) != null) return ok(obj("track", catalogue.trackJson(track(a[0]), base)));
        boolean download = false;
        if ((a = r.match("GET", "track/*/play")) != null || (download = (a = r.match("GET", "track/*/download")) != null)) {
            Catalogue.Track t = track(a[0]);
            if (download || "1".equals(r.q("is_chipped"))) mayDownload(t, user);
            String key = UUID.randomUUID().toString().replace("-", "");
            tickets.put(key, new Ticket(t.id(), token, System.currentTimeMillis()));
            return ok(Catalogue.rights(obj("url", base + "audio/" + t.id() + ".mp3?t=" + key, "rbtUrl", ""), t));
        }
        if ((a = r.match("GET", "track/*/lyrics")) != null) {
            Catalogue.Track t = track(a[0]);
            JsonArray list = new JsonArray();
            if (catalogue.lyricOfTrack.containsKey(t.id())) list.add(catalogue.lyricJson(catalogue.lyricOfTrack.get(t.id())));
            return ok(obj("lyricsList", list));
        }
        if (r.match("POST", "lyrics") != null) return ok(lyrics(r.jsonObject()));
        if ((a = r.match("GET", "*")) != null) {
            List<Catalogue.Track> chart = catalogue.chart(a[0]);
            if (chart == null) throw fail(200, 2, "no such list: " + a[0]);
            JsonObject page = Http.page(catalogue.tracksJson(chart, base), r.qi("page", 1), PAGE, "tracks");
            page.addProperty("mode", a[0]);
            return ok(page);
        }
        throw fail(404, 2, "no such endpoint: " + r.method + " /" + r.path);
    }

    private static long id(String s) {
        return s != null && s.trim().matches("\\d{1,18}") ? Long.parseLong(s.trim()) : -1;
    }

    private static int size(String file) {
        return file.matches("\\d{1,4}\\.png") ? Integer.parseInt(file.replace(".png", "")) : 250;
    }

    private Catalogue.Track track(String id) {
        Catalogue.Track t = catalogue.tracks.get(id(id));
        if (t == null) throw fail(200, 2, "track not found");
        return t;
    }

    private Catalogue.Artist artist(String id) {
        Catalogue.Artist a = catalogue.artists.get(id(id));
        if (a == null) throw fail(200, 2, "artist not found");
        return a;
    }

    private void mayDownload(Catalogue.Track t, Accounts.User user) {
        boolean paid = accounts.isPaid(user);
        if (paid ? (t.flags() & Catalogue.PREMIUM_CACHE) == 0 : (t.flags() & Catalogue.FREE_DOWNLOAD) == 0) {
            throw fail(403, 6, "download not allowed");
        }
    }

    /** GET/HEAD audio/ID.mp3?t=TICKET: 423 once the ticket is old (ask for a new URL), 429 for a captcha. */
    private Http.Res audio(Http.Req r, String file) {
        Ticket t = tickets.get(String.valueOf(r.q("t")));
        if (t == null || !file.equals(t.trackId + ".mp3")) throw fail(403, 12, "unknown track url");
        if (t.issued + TICKET_TTL < System.currentTimeMillis() || t.issued < ticketsValidFrom) {
            return Http.json(423, Http.error(11, "track url expired")).header("X-Znf-Download-Enabled", "1");
        }
        if (captchaRequired) throw fail(429, newCaptcha("/" + r.path + "?t=" + r.q("t"), t.owner, r.base));
        Catalogue.Track track = catalogue.tracks.get(t.trackId);
        return Http.bytes(Media.mp3(track.kbps(), track.seconds()), "audio/mpeg");
    }

    private JsonObject newCaptcha(String query, Accounts.Token owner, String base) {
        // A URL asked for again gets the captcha it already has until that one is answered.
        if (captcha == null || !captcha.query.equals(query)) {
            captcha = new Captcha(String.valueOf(1000 + random.nextInt(9000)), String.valueOf(1000 + random.nextInt(9000)), query, owner);
        }
        JsonObject o = Http.error(14, "captcha required");
        o.addProperty("code", 14);
        o.addProperty("captchaId", captcha.id);
        o.addProperty("captchaUrl", base + "captcha/" + captcha.id + ".png");
        o.addProperty("checkUrl", base + "captcha/check");
        o.addProperty("originalQuery", query);
        return o;
    }

    /**
     * A house ad in the form the app reads (ZNAd): its HTML, show and click addresses, and the cookies to
     * keep: a visitor id, the one the request sent back or a new one.
     */
    private Http.Res houseAd(Http.Req r) {
        if (houseAd == null) return Http.empty(200); // no fill
        String placement = "?t=" + r.q("t");
        String visitor = str(r.jsonObject().getAsJsonObject("cookies"), "visitor");
        JsonObject cookies = obj("visitor", obj("value", visitor != null ? visitor : UUID.randomUUID().toString(), "lifetime", 86400));
        return ok(obj("code", houseAd, "onShow", r.base + "mobad01/show" + placement,
                "onClick", r.base + "mobad01/click" + placement, "cookies", cookies));
    }

    /** The VAST document of the video ad: an empty one for no ad. Tracker addresses end in the event's name. */
    private String vast(String base) {
        if (vastAd == null) return "<VAST version=\"3.0\"/>";
        StringBuilder tracking = new StringBuilder();
        for (String event : new String[]{"creativeView", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete",
                "pause", "resume", "mute", "unmute", "skipAd", "close"}) {
            tracking.append("<Tracking event=\"").append(event).append("\">").append(base).append("vastsdk/track/").append(event).append("</Tracking>");
        }
        return "<VAST version=\"3.0\"><Ad id=\"1\"><InLine><AdSystem>stub</AdSystem><AdTitle>Stand-in ad</AdTitle>"
                + "<Description>A &lt;b&gt;stand-in&lt;/b&gt; ad</Description>"
                + "<Impression>" + base + "vastsdk/track/impression</Impression><Error>" + base + "vastsdk/track/error</Error>"
                + "<Creatives><Creative><Linear skipoffset=\"" + hms(vastAd[1]) + "\"><Duration>" + hms(vastAd[0]) + "</Duration>"
                + "<TrackingEvents>" + tracking + "</TrackingEvents>"
                + "<VideoClicks><ClickThrough>" + base + "vastsdk/click</ClickThrough><ClickTracking>" + base + "vastsdk/track/addClick</ClickTracking></VideoClicks>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"audio/mpeg\">" + base + "vastsdk/media.mp3</MediaFile></MediaFiles>"
                + "</Linear></Creative><Creative><CompanionAds><Companion width=\"200\" height=\"200\">"
                + "<StaticResource creativeType=\"image/png\">" + base + "img/vast/ad/200.png</StaticResource>"
                + "<CompanionClickThrough>" + base + "vastsdk/click</CompanionClickThrough></Companion></CompanionAds></Creative>"
                + "</Creatives></InLine></Ad></VAST>";
    }

    private static String hms(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** POST captcha/check {captchaId, value, ...}: a fresh access token when the value is right. */
    private Http.Res checkCaptcha(Http.Req r) {
        JsonObject b = r.jsonObject();
        Captcha c = captcha;
        if (c == null || !c.id.equals(str(b, "captchaId"))) throw fail(404, 2, "captcha not found");
        if (!c.answer.equals(str(b, "value"))) {
            captcha = null;
            throw fail(400, newCaptcha(c.query, c.owner, r.base));
        }
        captcha = null;
        captchaRequired = false;
        Accounts.Token fresh = accounts.issue(c.owner == null ? null : c.owner.user, c.owner == null ? null : c.owner.deviceId);
        return ok(obj("token", fresh.access));
    }

    /** GET search?query&page&type&sort: tracks, the artist the query names, and suggestions. */
    private JsonObject search(Http.Req r) {
        String query = r.q("query"), type = r.q("type") == null ? "all" : r.q("type");
        List<Catalogue.Track> found = catalogue.search(query, type, r.q("sort"));
        JsonObject out = Http.page(catalogue.tracksJson(found, r.base), r.qi("page", 1), PAGE, "tracks");
        out.add("suggestList", Http.arr(catalogue.suggest(query, 5)));
        Catalogue.Artist artist = Catalogue.norm(type).startsWith("track") ? null : catalogue.findArtist(query);
        if (artist != null) out.add("artist", catalogue.artistJson(artist, r.base));
        return out;
    }

    private JsonObject lyrics(JsonObject body) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            for (JsonElement id : e.getValue().getAsJsonArray()) {
                Catalogue.Lyric l = id.isJsonPrimitive() ? catalogue.lyrics.get(id(id.getAsString())) : null;
                if (l != null) list.add(catalogue.lyricJson(l));
            }
        }
        return obj("lyricsList", list);
    }

    private Http.Res feedback(Http.Req r) {
        String email = r.q("email"), text = r.q("text");
        if (email == null || !email.contains("@") || text == null || text.trim().isEmpty()) {
            throw fail(422, 13, "email and text are required");
        }
        feedback.add(email + ": " + text);
        return ok(obj("status", "ok"));
    }

    /**
     * GET options: the app's settings by name (as the app's Options reads them), in the units the app
     * reads (interstitial times in seconds, banner and native intervals in ms); ad pacing for free
     * listeners, none for paying ones; the captcha check while track URLs ask for one; audio ads from
     * this server (an ad every 3 tracks and 10 minutes at most).
     */
    private JsonObject options(Accounts.User user, String base) {
        boolean paid = accounts.isPaid(user);
        return obj("options", obj("subscriptionActive", paid, "adsEnabled", !paid, "nativeAdLimit", paid ? 0 : 3,
                "nativeAdInitial", 2, "nativeAdInterval", 6, "interstitialPeriod", 300,
                "interstitialFirstLaunchTime", 60, "bannerAdTimeInterval", 60000, "nativeAdTimeInterval", 60000,
                "yandexCustomLayout", false, "latestVersionCode", latestVersionCode,
                "captchaEnabled", captchaRequired, "adForDownloaded", false, "useSmartBanner", false, "rateEnabled", true,
                "audioAdUrl", base + "audioads", "audioAdTrackInterval", 3, "audioAdTrackMargin", 0,
                "audioAdTimeInterval", 600, "audioAdDelay", 0, "qualityMonitoring", qualityMonitoring));
    }

    /** GET uxzoom/1/service/rate?svcid: the survey the feedback SDK shows after poor playback. */
    private JsonObject perceptionConfig(Http.Req r) {
        if (r.q("svcid") == null || r.q("svcid").isEmpty()) throw fail(400, 13, "svcid missing");
        JsonArray questions = new JsonArray();
        questions.add(obj("id", "q1", "text", "How was the sound?", "type", "rate"));
        questions.add(obj("id", "q2", "text", "What went wrong?", "type", "multi",
                "variants", Http.arr(java.util.Arrays.asList("Stalls", "Poor quality", "Slow start"))));
        questions.add(obj("id", "q3", "text", "Anything else?", "type", "comment"));
        return obj("ttl", 1, "freq", 1, "quota", true, "threshold", 3, "min_session_time", 30,
                "questions", questions, "scenarios", obj("1", Http.arr(Collections.singletonList("q1")),
                        "1_bad", Http.arr(java.util.Arrays.asList("q1", "q2", "q3"))));
    }
}
