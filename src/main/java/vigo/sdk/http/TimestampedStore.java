/*
 * Wraps a Long-keyed TreeMap, so toString prints entries in ascending key order.
 */
package vigo.sdk.http;

import java.util.TreeMap;

public class TimestampedStore {
    private final TreeMap<Long, Object> entries = new TreeMap<>();

    @Override
    public String toString() {
        return entries.toString();
    }
}
