/*
 * Holds id lists in memory in an ArrayMap keyed by string, serving as a PlaybackCache.
 */
package com.app.constraints.storage;

import java.util.List;

public class MemoryPlaylistCache implements PlaybackCache {

    private final androidx.collection.ArrayMap<String, List<Long>> cache = new androidx.collection.ArrayMap<>();

    @Override
    public boolean isCached(String key) {
        // containsKey is true even for a key stored with a null list, so a cached null still
        // counts as cached.
        return cache.containsKey(key);
    }

    @Override
    public void clearCache() {
        cache.clear();

    }

    @Override
    public void writePlaylist(String key, List<Long> value) {
        cache.put(key, value);
    }

    @Override
    public List<Long> readPlaylist(String key) {
        return cache.get(key);
    }
}
