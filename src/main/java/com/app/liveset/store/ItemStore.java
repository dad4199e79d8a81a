/*
 * Keeps LiveSetEvents keyed by tag and republishes a snapshot list to observers after every put or
 * putAll. A write replaces any event with the same tag, so the published list holds at most one
 * event per tag, in HashMap order. Lookups by track id scan every stored event, consider only
 * those of type 1, and cast them to SessionEvent.
 */
package com.app.liveset.store;

import android.util.LongSparseArray;

import io.reactivex.Observable;

import com.app.liveset.model.LiveSetEvent;
import com.app.liveset.model.SessionEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ItemStore {
    private Map<String, LiveSetEvent> items = new HashMap<>();
    /**
     * Holds the latest snapshot, so a new subscriber gets the most recent list at once; nothing is
     * emitted before the first write.
     */
    private io.reactivex.subjects.BehaviorSubject<List<LiveSetEvent>> itemsSubject = io.reactivex.subjects.BehaviorSubject.create();

    public Observable<List<LiveSetEvent>> observeItems() {
        return itemsSubject.hide();
    }

    public synchronized void put(LiveSetEvent item) {
        items.put(item.getTag(), item);
        publish();
    }

    public synchronized void putAll(List<LiveSetEvent> items) {
        for (LiveSetEvent item : items) {
            this.items.put(item.getTag(), item);
        }
        publish();
    }

    public LiveSetEvent get(String tag) {
        return this.items.get(tag);
    }

    /**
     * Returns the first type 1 event whose session has the given track id, or null if none
     * matches. If two events match, the one returned depends on HashMap iteration order.
     */
    public synchronized SessionEvent findByTrackId(long trackId) {
        Collection<LiveSetEvent> events = items.values();
        for (LiveSetEvent event : events) {
            if (event.getType() == 1) {
                SessionEvent sessionEvent = (SessionEvent) event;
                if (sessionEvent.getSession().getTrackId() == trackId) {
                    return sessionEvent;
                }
            }
        }
        return null;
    }

    /**
     * Maps each requested track id to its session event. Ids with no match are absent from the
     * result, and a later match for the same id overwrites an earlier one.
     */
    public synchronized LongSparseArray<SessionEvent> findByTrackIds(Set<Long> trackIds) {
        LongSparseArray<SessionEvent> events = new LongSparseArray<>();
        for (LiveSetEvent event : items.values()) {
            if (event.getType() == 1) {
                SessionEvent sessionEvent = (SessionEvent) event;
                if (trackIds.contains(sessionEvent.getSession().getTrackId())) {
                    events.put(sessionEvent.getSession().getTrackId(), sessionEvent);
                }
            }
        }
        return events;
    }

    private void publish() {
        // Copies the values so observers get a list that later writes do not change.
        itemsSubject.onNext(new ArrayList<LiveSetEvent>(items.values()));
    }
}
