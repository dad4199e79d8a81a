// Stand-in for the app's own back end servers, which can't be had here: the small music catalogue
// the stand-in server answers from (artists, genres, tracks, lyrics, music sets, charts, search).
package com.app.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.app.stubserver.Http.obj;

final class Catalogue {

    // Rights bits, as the app's ConstraintRules reads them.
    static final int EXPLICIT = 1, FREE_DOWNLOAD = 2, FREE_PLAY = 4, PREMIUM_CACHE = 8, PREMIUM_PLAY = 16, OFFLINE = 64;

    static final String[][] GENRES = {
            {"rock", "Rock"}, {"electronic", "Electronic"}, {"pop", "Pop"},
            {"jazz", "Jazz"}, {"hiphop", "Hip-Hop"}, {"classical", "Classical"}};

    record Artist(long id, String name, String genre, String about) {
    }

    record Track(long id, String title, Artist artist, int seconds, int kbps, int popularity, int addedDaysAgo,
                 int flags) {
        long bytes() {
            return Media.mp3Length(kbps, seconds);
        }
    }

    record Lyric(long id, long trackId, int type, String text) {
    }

    record MusicSet(long id, String name, long... trackIds) {
    }

    final Map<Long, Artist> artists = new LinkedHashMap<>();
    final Map<Long, Track> tracks = new LinkedHashMap<>();
    final Map<Long, Lyric> lyrics = new LinkedHashMap<>();
    final Map<Long, Lyric> lyricOfTrack = new LinkedHashMap<>();
    final Map<Long, MusicSet> sets = new LinkedHashMap<>();

    Catalogue() {
        artist(101, "The Quiet Hours", "rock", "A four-piece guitar band from a small harbour town.");
        artist(102, "Neon Harbor", "electronic", "Synthesizers, drum machines and late trains.");
        artist(103, "Maria Solano", "pop", "Singer and songwriter; writes about summers and letters.");
        artist(104, "Low Tide Trio", "jazz", "Piano, double bass and brushes.");
        artist(105, "Kid Meridian", "hiphop", "Rapper and producer from the east side.");
        artist(106, "Aurora Strings", "classical", "A string quartet playing short new pieces.");
        int std = FREE_PLAY | PREMIUM_CACHE | PREMIUM_PLAY;
        track(1001, "Paper Lanterns", 101, 40, 320, 950, 30, std | FREE_DOWNLOAD);
        track(1002, "Night Train", 101, 35, 192, 800, 12, std);
        track(1003, "Glass City", 102, 45, 320, 990, 3, std | FREE_DOWNLOAD);
        track(1004, "Pulse Width", 102, 30, 128, 600, 1, std);
        track(1005, "Summer Letters", 103, 38, 256, 870, 20, std | FREE_DOWNLOAD);
        track(1006, "Wildflower", 103, 33, 192, 720, 2, std);
        track(1007, "Blue Hour", 104, 50, 320, 400, 40, std | FREE_DOWNLOAD);
        track(1008, "Brass and Rain", 104, 42, 128, 350, 8, PREMIUM_CACHE | PREMIUM_PLAY);
        track(1009, "Corner Store", 105, 36, 192, 910, 5, std | EXPLICIT);
        track(1010, "Late Bus Home", 105, 31, 128, 650, 0, std | EXPLICIT | FREE_DOWNLOAD);
        track(1011, "Winter Sonata", 106, 55, 320, 300, 60, std | FREE_DOWNLOAD);
        track(1012, "Morning Etude", 106, 28, 192, 280, 4, std);
        // Taken off the service: a tap offers its artist's similar tracks instead
        track(1013, "Lost Nocturne", 106, 30, 128, 100, 1, OFFLINE);
        lyric(2001, 1001, "Paper lanterns on the water\nfloating where the river bends");
        lyric(2003, 1003, "Glass city, glass city\nall the windows burning bright");
        lyric(2005, 1005, "I wrote you summer letters\nand I kept them in a drawer");
        lyric(2009, 1009, "Down at the corner store\nwe talk until the lights go out");
        sets.put(301L, new MusicSet(301, "Morning Focus", 1011, 1012, 1007, 1004));
        sets.put(302L, new MusicSet(302, "Road Trip", 1002, 1005, 1009, 1003, 1001));
        sets.put(303L, new MusicSet(303, "Late Night", 1007, 1008, 1010, 1003));
        sets.put(304L, new MusicSet(304, "Fresh Finds", 1012, 1010, 1006, 1004));
    }

    private void artist(long id, String name, String genre, String about) {
        artists.put(id, new Artist(id, name, genre, about));
    }

    private void track(long id, String title, long artistId, int sec, int kbps, int pop, int days, int flags) {
        tracks.put(id, new Track(id, title, artists.get(artistId), sec, kbps, pop, days, flags));
    }

    private void lyric(long id, long trackId, String text) {
        Lyric l = new Lyric(id, trackId, 1, text);
        lyrics.put(id, l);
        lyricOfTrack.put(trackId, l);
    }

    static String genreName(String slug) {
        for (String[] g : GENRES) if (g[0].equals(slug)) return g[1];
        return slug;
    }

    /** Finds a genre by id or name, ignoring case, spaces and punctuation ("hip+hop" is "hiphop"). */
    static String genreSlug(String any) {
        String key = squash(any);
        for (String[] g : GENRES) if (g[0].equals(key) || squash(g[1]).equals(key)) return g[0];
        return null;
    }

    static String squash(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]", "");
    }

    static String norm(String s) {
        return s == null ? "" : s.replace('+', ' ').trim().toLowerCase(Locale.ROOT);
    }

    List<Track> byGenre(String slug) {
        List<Track> out = new ArrayList<>();
        for (Track t : tracks.values()) if (t.artist.genre.equals(slug)) out.add(t);
        out.sort(order("popularity"));
        return out;
    }

    List<Track> byArtist(long artistId) {
        List<Track> out = new ArrayList<>();
        for (Track t : tracks.values()) if (t.artist.id == artistId) out.add(t);
        out.sort(order("popularity"));
        return out;
    }

    /** Chart modes the app asks for: "top" (most played) and "fresh" (newest first). */
    List<Track> chart(String mode) {
        if (!mode.equals("top") && !mode.equals("fresh") && !mode.equals("new")) return null;
        List<Track> out = new ArrayList<>(tracks.values());
        out.sort(order(mode.equals("top") ? "popularity" : "date"));
        return out;
    }

    static Comparator<Track> order(String sort) {
        String s = norm(sort);
        if (s.equals("date") || s.equals("new") || s.equals("fresh")) return Comparator.comparingInt(t -> t.addedDaysAgo);
        if (s.equals("title") || s.equals("name") || s.equals("alphabet")) return Comparator.comparing(t -> t.title);
        if (s.equals("duration")) return Comparator.comparingInt(t -> t.seconds);
        return (a, b) -> b.popularity - a.popularity;
    }

    /** Tracks whose title, artist or genre holds the query; type "artist" or "track" narrows it. */
    List<Track> search(String query, String type, String sort) {
        String q = norm(query), ty = norm(type);
        boolean byArtist = !ty.startsWith("track") && !ty.equals("title");
        boolean byTitle = !ty.startsWith("artist");
        List<Track> out = new ArrayList<>();
        for (Track t : tracks.values()) {
            if (q.isEmpty()
                    || byTitle && norm(t.title).contains(q)
                    || byArtist && norm(t.artist.name).contains(q)
                    || ty.equals("all") && norm(genreName(t.artist.genre)).contains(q)) out.add(t);
        }
        out.sort(order(sort));
        return out;
    }

    Artist findArtist(String query) {
        String q = norm(query);
        if (q.isEmpty()) return null;
        for (Artist a : artists.values()) if (norm(a.name).contains(q)) return a;
        return null;
    }

    /** Titles, artist and genre names that hold the query, artists first. */
    List<String> suggest(String query, int max) {
        String q = norm(query);
        Set<String> out = new LinkedHashSet<>();
        if (q.isEmpty()) return new ArrayList<>();
        for (Artist a : artists.values()) if (norm(a.name).contains(q)) out.add(a.name);
        for (Track t : tracks.values()) if (norm(t.title).contains(q)) out.add(t.title);
        for (String[] g : GENRES) if (norm(g[1]).contains(q)) out.add(g[1]);
        List<String> list = new ArrayList<>(out);
        return list.subList(0, Math.min(max, list.size()));
    }

    /** Tracks of the genre of a track (itself left out) or of an artist; null when the id is unknown. */
    List<Track> similar(long id) {
        Track seed = tracks.get(id);
        Artist artist = seed != null ? seed.artist : artists.get(id);
        if (artist == null) return null;
        List<Track> out = new ArrayList<>();
        for (Track t : tracks.values()) if (t.artist.genre.equals(artist.genre) && t != seed) out.add(t);
        out.sort(order("popularity"));
        return out;
    }

    List<MusicSet> searchSets(String query) {
        String q = norm(query);
        List<MusicSet> out = new ArrayList<>();
        for (MusicSet s : sets.values()) {
            boolean hit = q.isEmpty() || norm(s.name).contains(q);
            for (long id : s.trackIds) {
                Track t = tracks.get(id);
                hit |= norm(t.artist.name).contains(q) || norm(t.title).contains(q);
            }
            if (hit) out.add(s);
        }
        return out;
    }

    // JSON forms, with the keys the app's parsers read (TrackParser, ArtistAboutTask, ...).

    JsonObject trackJson(Track t, String base) {
        String img = base + "img/artist/" + t.artist.id + "/";
        JsonObject o = obj("id", t.id, "trackId", t.id, "track", t.title, "artistName", t.artist.name,
                "artistId", t.artist.id, "bitrate", String.valueOf(t.kbps),
                "duration", String.format(Locale.ROOT, "%02d:%02d", t.seconds / 60, t.seconds % 60),
                "size", t.bytes() / 1048576.0, "genre", t.artist.genre,
                "artistImageUrlSquare100", img + "100.png", "artistImageUrlSquare250", img + "250.png",
                "artistImageUrlTop917", img + "917.png");
        rights(o, t);
        Lyric lyric = lyricOfTrack.get(t.id);
        if (lyric != null) {
            JsonArray list = new JsonArray();
            list.add(obj("id", lyric.id, "lyricType", lyric.type));
            o.add("lyrics", obj("lyricsList", list));
        }
        if ((t.flags & EXPLICIT) != 0) {
            JsonArray tags = new JsonArray();
            tags.add(obj("name", "explicit lyrics"));
            o.add("explicit", obj("trackContentTags", tags));
        }
        return o;
    }

    /** The rights of a track: the bit set the app reads ("rights") and the same bits as flat booleans. */
    static JsonObject rights(JsonObject o, Track t) {
        o.addProperty("rights", t.flags);
        o.addProperty("explicitContent", (t.flags & EXPLICIT) != 0);
        o.addProperty("freemiumDownloadAllowed", (t.flags & FREE_DOWNLOAD) != 0);
        o.addProperty("freemiumPlaybackAllowed", (t.flags & FREE_PLAY) != 0);
        o.addProperty("premiumCacheAllowed", (t.flags & PREMIUM_CACHE) != 0);
        o.addProperty("premiumPlaybackAllowed", (t.flags & PREMIUM_PLAY) != 0);
        // The same rights as one bit set (the app's ContentRightsResponse reads this)
        o.addProperty("rights", t.flags & (EXPLICIT | FREE_DOWNLOAD | FREE_PLAY | PREMIUM_CACHE | PREMIUM_PLAY | OFFLINE));
        return o;
    }

    List<JsonElement> tracksJson(List<Track> list, String base) {
        List<JsonElement> out = new ArrayList<>();
        for (Track t : list) out.add(trackJson(t, base));
        return out;
    }

    JsonObject artistJson(Artist a, String base) {
        String img = base + "img/artist/" + a.id + "/";
        return obj("id", a.id, "name", a.name, "about", a.about, "genre", a.genre,
                "tracksCount", byArtist(a.id).size(), "imageUrlSquare100", img + "100.png",
                "imageUrlSquare250", img + "250.png", "imageUrlTop917", img + "917.png");
    }

    JsonObject setJson(MusicSet s, String base) {
        return obj("id", s.id, "name", s.name, "tracksCount", s.trackIds.length, "titleShow", true,
                "image", base + "img/musicset/" + s.id + "/250.png");
    }

    List<JsonElement> setsJson(List<MusicSet> list, String base) {
        List<JsonElement> out = new ArrayList<>();
        for (MusicSet s : list) out.add(setJson(s, base));
        return out;
    }

    JsonObject lyricJson(Lyric l) {
        return obj("id", l.id, "lyricType", l.type, "text", l.text, "trackId", l.trackId);
    }
}
