package com.app.constraints.storage;

import java.util.List;

/**
 * A read-through cache over store. Locking on cache makes the check and the fill one step.
 */
public class CachingPlaylistStore implements PlaylistStore<String> {
    private final PlaybackCache cache;
    private final PlaylistStore<String> store;

    public CachingPlaylistStore(PlaylistStore<String> store, PlaybackCache cache) {
        this.cache = cache;
        this.store = store;
    }

    @Override
    public List<Long> readPlaylist(String key) {
        synchronized (cache) {
            final List<Long> ids;
            if (cache.isCached(key)) {
                ids = cache.readPlaylist(key);
            } else {
                ids = store.readPlaylist(key);
                // Whatever the store returns is cached, even an empty list, so the store is read
                // only once per key.
                cache.writePlaylist(key, ids);
            }

            return ids;
        }
    }

    @Override
    public void writePlaylist(String key, String value) {
        // any write invalidates all cached lists
        synchronized (cache) {
            // The cache is cleared before the store write, under the same lock, so no read in
            // between caches the old list again.
            cache.clearCache();
            store.writePlaylist(key, value);
        }
    }
}
