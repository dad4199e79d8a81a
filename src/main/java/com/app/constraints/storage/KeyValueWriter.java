package com.app.constraints.storage;

/**
 * Writes a value of type T under a string key.
 */
public interface KeyValueWriter<T> {
    void writePlaylist(String key, T value);
}
