package com.app.liveset.feed.model;

import android.util.LongSparseArray;

import com.app.Tools;
import com.app.Track;
import com.app.liveset.track.ProposedTrack;
import com.app.tools.TrackParser;
import com.google.b.i;
import com.google.b.j;
import com.google.b.k;
import com.google.b.l;
import com.google.b.o;
import com.google.b.p;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a VotesSnapshot from the server JSON. "tracks" must be an array, while "myVotes" may be
 * absent.
 */
public class VotesSnapshotDeserializer implements k {

    private static final String TAG = VotesSnapshotDeserializer.class.getSimpleName();

    @Override
    public Object b(l json, Type typeOfT, j context) throws p {
        return parseSnapshot(json, typeOfT, context);
    }

    public VotesSnapshot parseSnapshot(l json, Type typeOfT, j context) throws p {
        o object = json.k();
        LongSparseArray<VoteEntry> votesByTrack = parseVotes(object.b("myVotes"));
        List<TrackVotes> tracks = parseTracks(object.b("tracks"));
        long timestamp = object.b("timestamp").d();
        return new VotesSnapshot(votesByTrack, tracks, timestamp);
    }

    private LongSparseArray<VoteEntry> parseVotes(l jsonElement) {
        // A missing "myVotes", or one that is not an array, means no votes rather than an error.
        if (jsonElement == null || !jsonElement.g()) {
            return new LongSparseArray<>();
        }

        i array = jsonElement.l();
        LongSparseArray<VoteEntry> votesByTrack = new LongSparseArray<>();
        if (array != null) {
            for (l element : array) {
                element.k();
                VoteEntry voteEntry = parseVote(element);
                if (voteEntry != null) {
                    // Keyed by track id, so a later vote for the same id replaces the earlier one.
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

    private VoteEntry parseVote(l jsonElement) {
        o object = jsonElement.k();
        // Entries without id or weight, or whose values have the wrong type, are skipped by
        // returning null.
        if (object.a("id") && object.a("weight")) {
            try {
                long id = object.b("id").d();
                int weight = object.b("weight").e();
                return new VoteEntry(id, weight);
            } catch (ClassCastException | IllegalStateException e) {}
        }
        return null;
    }

    // Each element holds a "track" object and an "info" object with the votes and proposal data
    private List<TrackVotes> parseTracks(l jsonElement) {
        // Unlike "myVotes", "tracks" is required; if it is absent, the whole snapshot fails.
        if (jsonElement == null || !jsonElement.g()) {
            throw new p("Tracks is not an array or field is not present");
        }

        List<TrackVotes> tracks = new ArrayList<>();

        i array = jsonElement.l();
        if (array != null) {
            for (l element : array) {
                o object = element.k();
                Track track = parseTrack(object);
                // Elements whose track cannot be parsed are skipped. For parsed ones, the counts
                // and proposal data are read from "info".
                if (track != null) {
                    o info = object.b("info").k();
                    int positiveVotes = info.b("positiveVotes").e();
                    int negativeVotes = info.b("negativeVotes").e();
                    // proposedBy and addedTimestamp come from info.track, not from the top-level
                    // track object.
                    o trackObject = info.b("track").k();
                    long proposedBy = trackObject.b("proposedBy").d();
                    long addedTimestamp = trackObject.b("addedTimestamp").d();
                    ProposedTrack proposedTrack = new ProposedTrack(track, proposedBy, addedTimestamp);
                    TrackVotes trackVotes = new TrackVotes(proposedTrack, negativeVotes, positiveVotes);
                    tracks.add(trackVotes);
                }
            }
        }

        return tracks;
    }

    private Track parseTrack(l jsonEl) {
        // The track JSON is turned back into text for org.json so that TrackParser can be used. A
        // parse error yields null and the element is skipped.
        l trackJson = jsonEl.k().b("track");
        if (trackJson != null) {
            String source = trackJson.toString();
            try {
                if (!Tools.isEmptyText((CharSequence) source)) {
                    JSONObject object = new JSONObject(source);
                    return TrackParser.parseTrack(object);
                }
            } catch (JSONException e) {}
        }

        return null;
    }
}
