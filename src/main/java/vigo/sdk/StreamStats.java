/*
 * Pooled, mutable per-stream counters exposed as public fields: position, totals, loss, received
 * and sent counts, jitter and round-trip time. release zeroes every field through reset and
 * returns the object to the shared pool. An atomic flag makes any later release a no-op, and
 * CallState releases each instance it holds this way.
 */
package vigo.sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public class StreamStats {
    private static final ObjectPool<StreamStats> pool = new ObjectPool<StreamStats>(new ObjectPool.Factory<StreamStats>() {
        @Override
        public StreamStats create() {
            return newStreamStats();
        }

        public StreamStats newStreamStats() {
            return new StreamStats();
        }
    });

    /**
     * Starts false, so the first release of a new instance puts it in the pool.
     */
    private final AtomicBoolean recycled = new AtomicBoolean();

    public void release() {
        if (recycled.compareAndSet(false, true)) {
            reset();
            pool.release(this);
        }
    }

    public void reset() {
        this.index = 0;
        this.total = 0;
        this.timestamp = 0;

        this.lost = 0;
        this.received = 0;
        this.sent = 0;
        this.jitter = 0;
        this.rtt = 0;
    }

    public int index;
    public int total;
    public long timestamp;

    public int lost;
    public int received;
    public int sent;
    public int jitter;
    public int rtt;
}
