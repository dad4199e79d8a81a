/*
 * Stores the track rows found for one query string and looks them up by database row id for
 * PlaylistSearchRepository.
 */
package com.app.playlist.store;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;

import com.app.Track;

import java.util.ArrayList;
import java.util.List;

// Holds the tracks of the last search query only; a new query clears the previous one.
class TrackCache {

    /**
     * Every key maps to the same allTracks instance, and putTracks clears the map before adding a
     * new key, so it holds at most one entry.
     */
    private ArrayMap<String, LongSparseArray<Track>> tracksByQuery;
    private LongSparseArray<Track> allTracks;

    public TrackCache() {
        tracksByQuery = new ArrayMap<>();
        allTracks = new LongSparseArray<>();
    }

    public boolean containsQuery(String query) {
        return tracksByQuery.containsKey(query);
    }

    public void putTracks(String query, List<Track> tracks) {
        if (!tracksByQuery.containsKey(query)) {
            clear();
            tracksByQuery.put(query, allTracks);
        }
        for (Track track : tracks) {
            // A repeated row id overwrites the earlier track.
            allTracks.put(track.getRowId(), track);
        }
    }

    public Track getTrack(int key) {
        // The int key is widened to long to match the row-id keys.
        return allTracks.get((long) key);
    }

    public List<Track> getAllTracks() {
        int size = allTracks.size();
        List<Track> tracks = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            // LongSparseArray keeps its keys sorted, so the list comes out in ascending row-id
            // order.
            tracks.add(allTracks.valueAt(i));
        }

        return tracks;
    }

    public void clear() {
        tracksByQuery.clear();
        allTracks.clear();
    }
}
