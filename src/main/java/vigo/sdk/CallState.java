/*
 * Pooled per-call holder that maps a (byte, string) key to StreamStats and carries a PacketWriter
 * reference. obtain takes an instance from a shared ObjectPool and marks it live. release is
 * guarded by an atomic flag, so a second call does nothing; otherwise it releases every
 * StreamStats in entries, clears the map and returns the instance to the pool.
 */
package vigo.sdk;

import android.util.Pair;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CallState {
    private static final ObjectPool<CallState> pool = new ObjectPool<>(new ObjectPool.Factory<CallState>() {
        @Override
        public CallState create() {
            return newCallState();
        }

        public CallState newCallState() {
            return new CallState();
        }
    });

    private final AtomicBoolean recycled = new AtomicBoolean();

    public static CallState obtain() {
        CallState state = pool.acquire();
        state.recycled.set(false);
        return state;
    }

    public void release() {
        if (recycled.compareAndSet(false, true)) {
            recycleEntries();
            pool.release(this);
        }
    }

    /**
     * A directly constructed instance starts marked recycled, so release on it does nothing until
     * obtain clears the flag.
     */
    public CallState() {
        recycled.set(true);
    }


    public final Map<Pair<Byte, String> , StreamStats> entries = new HashMap<>();
    public PacketWriter writer;

    /**
     * Each stored StreamStats goes back to its own pool before the map is emptied, so callers must
     * not keep references to them afterwards.
     */
    public void recycleEntries() {
        for (StreamStats stats : entries.values()) {
            stats.release();
        }
        entries.clear();
    }
}
