/*
 * Converts the votes JSON into a VotesSnapshot for Gson: "myVotes" becomes a LongSparseArray of
 * VoteEntry keyed by track id, "tracks" a list of TrackVotes, and "timestamp" a long. Each track
 * body is turned back into text and parsed with org.json because TrackParser works on JSONObject.
 * Missing or malformed vote entries are tolerated. A missing tracks array, or missing vote fields
 * inside a track entry, makes deserialization throw.
 */
package com.app.liveset.feed.model;

import android.util.LongSparseArray;

import com.app.Tools;
import com.app.Track;
import com.app.liveset.track.ProposedTrack;
import com.app.tools.TrackParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VotesSnapshotDeserializer implements JsonDeserializer {

    private static final String TAG = VotesSnapshotDeserializer.class.getSimpleName();

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseSnapshot(json, typeOfT, context);
    }

    public VotesSnapshot parseSnapshot(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        LongSparseArray<VoteEntry> votesByTrack = parseVotes(object.get("myVotes"));
        List<TrackVotes> tracks = parseTracks(object.get("tracks"));
        // A missing "timestamp" is not defaulted: get returns null and the call throws.
        long timestamp = object.get("timestamp").getAsLong();
        return new VotesSnapshot(votesByTrack, tracks, timestamp);
    }

    private LongSparseArray<VoteEntry> parseVotes(JsonElement jsonElement) {
        if (jsonElement == null || !jsonElement.isJsonArray()) {
            return new LongSparseArray<>();
        }

        JsonArray array = jsonElement.getAsJsonArray();
        LongSparseArray<VoteEntry> votesByTrack = new LongSparseArray<>();
        if (array != null) {
            for (JsonElement element : array) {
                element.getAsJsonObject();
                VoteEntry voteEntry = parseVote(element);
                if (voteEntry != null) {
                    // Entries that fail parseVote are skipped. A repeated track id replaces the
                    // earlier entry, so the last one in the array wins.
                    votesByTrack.put(voteEntry.getTrackId(), voteEntry);
                }
            }
        }

        return votesByTrack;
    }

    /*
        {
            "id": 10,
            "weight": 1
        }
    */

    private VoteEntry parseVote(JsonElement jsonElement) {
        // A non-object element throws here, outside the try, and ends the whole parse. For {"id":
        // 10, "weight": 1} the result is VoteEntry(10, 1), stored under key 10.
        JsonObject object = jsonElement.getAsJsonObject();
        if (object.has("id") && object.has("weight")) {
            try {
                long id = object.get("id").getAsLong();
                int weight = object.get("weight").getAsInt();
                return new VoteEntry(id, weight);
            } catch (ClassCastException | IllegalStateException e) {}
        }
        return null;
    }

    // Each element holds a "track" object and an "info" object with the votes and proposal data
    private List<TrackVotes> parseTracks(JsonElement jsonElement) {
        if (jsonElement == null || !jsonElement.isJsonArray()) {
            throw new JsonParseException("Tracks is not an array or field is not present");
        }

        List<TrackVotes> tracks = new ArrayList<>();

        JsonArray array = jsonElement.getAsJsonArray();
        if (array != null) {
            for (JsonElement element : array) {
                JsonObject object = element.getAsJsonObject();
                Track track = parseTrack(object);
                // An element whose "track" is absent or not valid JSON is dropped. Once a track
                // parses, "info" with both counts and its nested "track" with proposedBy and
                // addedTimestamp are required, and any missing field throws.
                if (track != null) {
                    JsonObject info = object.get("info").getAsJsonObject();
                    int positiveVotes = info.get("positiveVotes").getAsInt();
                    int negativeVotes = info.get("negativeVotes").getAsInt();
                    JsonObject trackObject = info.get("track").getAsJsonObject();
                    long proposedBy = trackObject.get("proposedBy").getAsLong();
                    long addedTimestamp = trackObject.get("addedTimestamp").getAsLong();
                    ProposedTrack proposedTrack = new ProposedTrack(track, proposedBy, addedTimestamp);
                    TrackVotes trackVotes = new TrackVotes(proposedTrack, negativeVotes, positiveVotes);
                    tracks.add(trackVotes);
                }
            }
        }

        return tracks;
    }

    private Track parseTrack(JsonElement jsonEl) {
        JsonElement trackJson = jsonEl.getAsJsonObject().get("track");
        if (trackJson != null) {
            String source = trackJson.toString();
            try {
                // toString on a Gson element gives its JSON text. An org.json syntax error yields
                // null, so the caller skips that element instead of failing.
                if (!Tools.isEmptyText((CharSequence) source)) {
                    JSONObject object = new JSONObject(source);
                    return TrackParser.parseTrack(object);
                }
            } catch (JSONException e) {}
        }

        return null;
    }
}
