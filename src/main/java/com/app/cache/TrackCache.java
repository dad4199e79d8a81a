/*
 * Keeps one shared map from a string key to weakly held Track objects, so a track already in
 * memory can be found again without being kept alive by the cache. getInstance supplies the single
 * instance, and put registers a track under its own key. The lookups build keys as id, underscore,
 * then service id, and read the map under a shared lock. A Track that has been garbage collected
 * reads as absent, and put may then register a new one under the same key.
 */
package com.app.cache;

import androidx.collection.ArraySet;

import com.app.Track;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackCache {

    private static final String TAG = TrackCache.class.getName();

    /**
     * Volatile, so a thread that sees a non-null value in the unlocked first check also sees a
     * fully built cache.
     */
    private static volatile TrackCache instance;

    private final Object lock = new Object();

    private WeakHashMap<String, WeakReference<Track>> trackRefs = new WeakHashMap<String, WeakReference<Track>>();

    private TrackCache() {
    }

    public static TrackCache getInstance() {
        // Reads the field once into a local, so later calls pay one volatile read; the second
        // check under the class lock stops two threads that both saw null from each creating an
        // instance.
        TrackCache localInstance = instance;

        if (localInstance == null) {
            synchronized (TrackCache.class) {
                localInstance = instance;

                if (localInstance == null) {
                    instance = localInstance = new TrackCache();
                }
            }
        }
        return localInstance;
    }

    public Track getTrack(long trackId, long streamId) {
        // Example: track 42 on stream 7 reads the key "42_7".
        return getTrackByKey(buildKey(trackId, streamId));
    }

    public Track getTrackByKey(String key) {

        synchronized (lock) {

            WeakReference<Track> trackRef = trackRefs.get(key);

            if (trackRef != null) {
                Track track = null;
                try {
                    // If the entry has gone by this second lookup, the caught NullPointerException
                    // removes the key and null is returned; an entry whose Track was collected
                    // also returns null but stays in the map.
                    track = trackRefs.get(key).get();

                } catch (NullPointerException e) {
                    trackRefs.remove(key);
                }

                return track;
            }

            return null;
        }
    }

    public Track getTrackById(JSONObject json) {
        try {
            // Service id is fixed at 0, so {"id": 42} reads "42_0"; a missing or non-numeric id
            // returns null.
            return getTrackByKey(buildKey(json.getLong("id"), 0L));

        } catch (JSONException e) {
            return null;
        }
    }

    public Track getTrackByTrackId(JSONObject json) {
        try {
            return getTrackByKey(buildKey(json.getLong("trackId"), 0L));

        } catch (JSONException e) {
            return null;
        }
    }

    public Collection<Track> getCachedTracks() {

        Set<Track> trackList = new ArraySet<Track>();

        Collection<WeakReference<Track>> cachedTrackRefs = trackRefs.values();

        for (WeakReference<Track> trackRef : cachedTrackRefs) {

            Track cachedTrack = trackRef.get();

            if (null != cachedTrack) {
                trackList.add(cachedTrack);
            }
        }

        return trackList;
    }

    public void remove(Track track) {
        trackRefs.remove(track.getKey());
    }

    public void put(Track track) {

        synchronized (lock) {

            WeakReference<Track> trackRef = trackRefs.get(track.getKey());

            // Only a live Track under the same key is rejected; a collected entry is simply
            // replaced.
            if (trackRef != null && trackRef.get() != null) {

                throw new IllegalArgumentException("Track is already contains in cache");
            }

            trackRefs.put(track.getKey(), new WeakReference<Track>(track));
        }
    }

    private String buildKey(long id, long serviceId) {

        return String.valueOf(id) + "_" + String.valueOf(serviceId);
    }
}
