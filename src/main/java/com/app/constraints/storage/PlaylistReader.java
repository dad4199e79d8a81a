package com.app.constraints.storage;

import java.util.List;

/**
 * Reads the id list stored under a key.
 */
public interface PlaylistReader {
    List<Long> readPlaylist(String key);
}
