package com.app.constraints.storage;

import java.util.List;

/**
 * Id-list store that can also report whether a key is held and drop every entry at once.
 */
public interface PlaybackCache extends PlaylistStore<List<Long>> {
    boolean isCached(String key);
    void clearCache();
}
