/*
 * Stores string key-value pairs in an ArrayMap, and getEntries returns that same map, so callers'
 * changes write through.
 */
package com.app.analytics2;

import androidx.collection.ArrayMap;

import java.util.Map;

public class StringCache {
    private final ArrayMap<String, String> entries = new ArrayMap<>();

    public Map<String, String> getEntries() {
        return entries;
    }

    public void put(String key, String value) {
        entries.put(key, value);
    }
}
