/*
 * Caches track sessions by track id and publishes clones of the map to observers. merge applies a
 * full sync at a timestamp. Cached tracks that are missing from the sync and started earlier are
 * ended at that timestamp, and incoming tracks are added or combined with the cached copies. put
 * and putAll replace a cached session only when startsNoLaterThan holds for the cached and
 * incoming info. Nothing is published until the first merge sets lastSync, so earlier put or
 * putAll calls change the cache without notifying anyone.
 */
package com.app.liveset.store;

import android.util.LongSparseArray;

import io.reactivex.Observable;

import com.app.liveset.model.TimeRange;
import com.app.liveset.model.TrackSession;

import java.util.List;

public class TrackCache {
    public static final String TAG = TrackCache.class.getSimpleName();
    private LongSparseArray<TrackSession> tracks = new LongSparseArray<>();
    /**
     * A value of -1 means no merge has happened yet, and publish checks for it.
     */
    private long lastSync = -1;
    private io.reactivex.subjects.BehaviorSubject<LongSparseArray<TrackSession>> tracksSubject = io.reactivex.subjects.BehaviorSubject.create();

    public Observable<LongSparseArray<TrackSession>> observeTracks() {
        return tracksSubject.hide();
    }

    public synchronized void merge(long timestamp, LongSparseArray<TrackSession> incomingTracks) {
        // Works on a clone so the live map is swapped in whole at the end and observers never see
        // a half-applied sync.
        LongSparseArray<TrackSession> newTracks = tracks.clone();
        for (int i = 0; i < tracks.size(); ++i) {
            long key = tracks.keyAt(i);
            TrackSession old = tracks.get(key);
            TrackSession incoming = incomingTracks.get(key);
            // Tracks still present in the sync, or starting at or after the timestamp, are left as
            // they are. For example, a track started at 100 and missing from a sync at 150 gets
            // end time 150.
            if (incoming == null && old.getStartTime() < timestamp) {
                //end old track
                newTracks.put(key, old.withEndTime(timestamp));
            }
        }
        for (int i = 0; i < incomingTracks.size(); ++i) {
            long key = incomingTracks.keyAt(i);
            TrackSession incoming = incomingTracks.get(key);
            TrackSession old = newTracks.get(key);
            // The lookup uses newTracks, so tracks just ended above count as already cached.
            if (old == null) {
                newTracks.put(incoming.getTrackId(), incoming);
            } else if (old.getStartTime() > timestamp) {
                // A cached track that starts after the sync keeps its own position, info, enabled
                // flag and times, and takes only the track data and last flag from the incoming
                // copy.
                TrackSession newTrack = new TrackSession(
                        incoming.getTrack(),
                        old.getPosition(),
                        incoming.isLast(),
                        old.getInfo(),
                        old.isEnabled(),
                        old.getStartTime(),
                        old.getEndTime()
                );
                newTracks.put(newTrack.getTrackId(), newTrack);
            } else {
                // Otherwise the incoming copy wins, and the info is chosen by startsNoLaterThan:
                // the incoming info when the cached info starts no later than it, else the cached
                // info.
                TimeRange info = old.getInfo().startsNoLaterThan(incoming.getInfo()) ? incoming.getInfo() : old.getInfo();
                TrackSession newTrack = new TrackSession(
                        incoming.getTrack(),
                        incoming.getPosition(),
                        incoming.isLast(),
                        info,
                        incoming.isEnabled(),
                        incoming.getStartTime(),
                        incoming.getEndTime()
                );
                newTracks.put(newTrack.getTrackId(), newTrack);
            }
        }
        // Setting lastSync before publish lets the first merge emit.
        lastSync = timestamp;
        tracks = newTracks;
        publish();
    }

    public synchronized void put(TrackSession track) {
        TrackSession current = tracks.get(track.getTrackId());
        // A null current means the track is new. Otherwise the write, and its publish, are skipped
        // when startsNoLaterThan is false.
        if (current == null || current.getInfo().startsNoLaterThan(track.getInfo())) {
            tracks.put(track.getTrackId(), track);
            publish();
        }
    }

    public synchronized void putAll(List<TrackSession> sessions) {
        for (TrackSession track : sessions) {
            TrackSession current = tracks.get(track.getTrackId());
            if (current == null || current.getInfo().startsNoLaterThan(track.getInfo())) {
                tracks.put(track.getTrackId(), track);
            }
        }
        // Publishes once after the loop, even if every session was skipped.
        publish();
    }

    public synchronized TrackSession get(long trackId) {
        return this.tracks.get(trackId);
    }

    private void publish() {
        if (lastSync != -1) {
            // Clones the map so observers hold a snapshot that later writes cannot change.
            tracksSubject.onNext(tracks.clone());
        }
    }
}
