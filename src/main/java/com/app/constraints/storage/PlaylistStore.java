package com.app.constraints.storage;

/**
 * Pairs reading id lists with writing values of type T under the same keys.
 */
public interface PlaylistStore<T> extends PlaylistReader, KeyValueWriter<T> {
}
