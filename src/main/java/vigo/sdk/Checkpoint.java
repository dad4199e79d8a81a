package vigo.sdk;

/**
 * What a playback left behind when it stopped: how many times it buffered, how long the buffering
 * still open at the stop had lasted, and when (elapsedRealtime) the playback started. A timestamp
 * of 0 means the start is unknown, which PerceptionConfig.isAllowed accepts as long enough.
 */
public class Checkpoint {
    private final int bufferingCount;
    private final long bufferingMs;
    private final long timestamp;

    public Checkpoint(int bufferingCount, long bufferingMs) {
        this(bufferingCount, bufferingMs, 0L);
    }

    public Checkpoint(int bufferingCount, long bufferingMs, long timestamp) {
        this.bufferingCount = bufferingCount;
        this.bufferingMs = bufferingMs;
        this.timestamp = timestamp;
    }

    public int getBufferingCount() {
        return bufferingCount;
    }

    public long getBufferingMs() {
        return bufferingMs;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
