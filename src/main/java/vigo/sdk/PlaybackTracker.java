/*
 * Reports one media playback as a stream of binary packets. Player callbacks update local state
 * and call dispatchEvent, which either appends an event record to the shared eventPool writer or
 * sends a packet at once. A sent packet joins a content block, a session block and every record
 * collected in eventPool since the last send, and is queued as a report URL on the session worker.
 * start must run first to create the session id and open eventPool; until then every event is only
 * collected as a position update. eventPool is guarded by synchronizing on it, while seqNum,
 * bufferingCount and bufferStartTime carry state from one event to the next.
 */
package vigo.sdk;

import android.net.TrafficStats;
import android.net.Uri;
import android.os.SystemClock;

import java.util.Calendar;
import java.util.UUID;

public class PlaybackTracker {
    private final VigoSession session;
    /**
     * Set by start and read without locking. While it is null, dispatchEvent turns every event
     * into a collected position update.
     */
    private volatile String sessionId;
    private long startTime;
    private long startElapsedTime;
    private int timeZoneOffset;
    private String videoId;
    private boolean errored;
    private boolean isQualityAdviserSupported = true;
    /**
     * Elapsed-realtime of the last sent packet; bufferingUpdate compares against it to space out
     * its sends.
     */
    private long lastEventTime = 0;
    /**
     * Pre-incremented for each written record, so the first record after start carries 1.
     */
    private int seqNum = 0;
    // minimum time between buffering updates that are sent
    private int updateIntervalMs = 30000;
    private byte quality;
    private short height;
    private int bitrate;
    /**
     * Set when a sent buffering update reports 100%. After that, further 100% readings wait for
     * the interval instead of going out at once.
     */
    private boolean fullBufferReached = false;
    private boolean seekPending = false;
    private boolean bufferingAfterSeek = false;
    private boolean autoBitrate = true;
    /**
     * Null when unknown, as after a seek or a buffering start; records then carry -1.
     */
    private Integer bufferPct;
    private int bufferingCount;
    /**
     * Elapsed-realtime when buffering began, or 0 when no period is open. A non-zero value makes
     * each record carry a flag byte of 1.
     */
    private long bufferStartTime;
    public volatile boolean paused = false;
    /**
     * Set once the playback is stopped; network updates are no longer passed to this tracker.
     */
    public volatile boolean finished = false;
    private String host;
    /**
     * Accumulates event records between sends. It is restarted with tag 4 after each sent packet
     * and is only written under its own lock.
     */
    private final PacketWriter eventPool = PacketWriter.obtain();
    /**
     * Extra records pushed by addEvent and handed to buildReportUrl with every sent packet.
     */
    private final ObjectPool2<PacketWriter> eventQueue = new ObjectPool2<>();
    private volatile boolean buffering = false;

    public PlaybackTracker(VigoSession session) {
        this.session = session;
        // Sessions whose label starts with "5d" begin paused. Buffering updates are then ignored,
        // and the first pausePlayback dispatches nothing until a resume.
        if (session.label.startsWith("5d")) {
            paused = true;
        }
    }

    /**
     * Resets every per-playback counter and flag and opens a new session id, which also becomes
     * the session's feedback scenario. It must precede the event callbacks.
     */
    public void start(String mediaUrl, String videoId, byte quality, short height, boolean autoBitrate) {
        this.sessionId = UUID.randomUUID().toString();
        session.feedbackScenario = sessionId;
        this.eventPool.begin((short) 4);
        this.quality = quality;
        this.height = height;
        this.videoId = videoId;
        this.errored = false;
        this.lastEventTime = 0;
        this.autoBitrate = autoBitrate;
        this.seqNum = 0;
        bufferingCount = 0;
        bufferStartTime = 0L;
        bufferPct = null;
        startTime = System.currentTimeMillis();
        startElapsedTime = SystemClock.elapsedRealtime();
        // The offset is in minutes: a zone three hours ahead of UTC gives 10,800,000 ms and thus
        // 180.
        timeZoneOffset = (Calendar.getInstance().getTimeZone().getOffset(startTime)) / 60000;
        bitrate = 0;
        fullBufferReached = false;
        seekPending = false;
        bufferingAfterSeek = false;
        if (mediaUrl != null) {
            Uri mediaUri = Uri.parse(mediaUrl);
            setHost(mediaUri);
        }
    }

    /**
     * Keeps only the host part of the media URI. A null URI clears it, and an exception from
     * getHost leaves the previous host in place.
     */
    public void setHost(Uri host) {
        if (host == null) {
            this.host = null;
        } else {
            try {
                this.host = host.getHost();
            } catch (Exception ignored) {
            }
        }
    }

    public int getBufferingCount() {
        return bufferingCount;
    }

    /**
     * Dispatches event 4 only on the change from playing to paused, so repeated calls send once,
     * and the answer submitter stops along with it.
     */
    public void pausePlayback(long durationMillis, long positionMillis) {
        if (isQualityAdviserSupported) {
            if (false == paused) {
                SdkConfig.answerSubmitter.stop();
                Log2.info("vigo.delegate", "onPausePlayback: " + positionMillis + " bufferPct = " + bufferPct + " isQualityAdviserSupported " + isQualityAdviserSupported);
                dispatchEvent((byte) 4, positionMillis, durationMillis, SystemClock.elapsedRealtime());
            }
            paused = true;
            // With auto bitrate the update interval is raised to Integer.MAX_VALUE; otherwise
            // lastEventTime is cleared. resumePlayback restores the 30 s interval.
            if (autoBitrate) {
                updateIntervalMs = Integer.MAX_VALUE;
            } else {
                lastEventTime = 0L;
            }
        }
    }

    /**
     * Sends event 5 only when leaving a pause. A focus regain while already playing just restarts
     * the answer submitter. The pause flag and the interval are reset even when the adviser is
     * unsupported.
     */
    public void resumePlayback(long durationMillis, long positionMillis, boolean fromFocus) {
        if (isQualityAdviserSupported) {
            if (paused) {
                SdkConfig.answerSubmitter.start();
                Log2.info("vigo.delegate", "onResumePlayback: " + positionMillis + " bufferPct " + bufferPct);
                dispatchEvent((byte) 5, positionMillis, durationMillis, SystemClock.elapsedRealtime());
            } else if (fromFocus) {
                SdkConfig.answerSubmitter.start();
            }
        }
        paused = false;
        updateIntervalMs = 30000;
    }

    /**
     * Acts only when the bitrate value changes. Quality and height are taken from the update only
     * while the tracked quality is still 0. The resulting event 7 is collected, so it leaves with
     * the next sent packet.
     */
    public void bitrateChanged(byte quality, short height, int bitrateBps, long durationMillis, long positionMillis) {
        if (isQualityAdviserSupported) {
            if (this.bitrate != bitrateBps) {
                this.bitrate = bitrateBps;
                if (this.quality == 0 && quality != 0) {
                    this.quality = quality;
                    this.height = height;
                }
                Log2.info("vigo.delegate", "onAutoBitrateChange: " + "newBitrate " + bitrateBps + " bufferPct " + bufferPct
                        + ", quality = " + this.quality + ", height = " + this.height + ", quality_update = " + quality);
                dispatchEvent((byte) 7, positionMillis, durationMillis, SystemClock.elapsedRealtime());
            }
        }
    }

    public void setHeight(short height) {
        this.height = height;
    }

    /**
     * An open buffering period is closed with event 3 at the old position. Then a position update
     * and the seek itself, event 6 at the target, are collected. If buffering was open, it is
     * reopened at the target with event 2, stamped with the new start time.
     */
    public void seek(float seekPositionMillis, long durationMillis, long positionMillis) {
        Log2.info("vigo.delegate", "onSeek: " + "offset " + seekPositionMillis + " bufferPct " + bufferPct + ", duration " + durationMillis + ", position " + positionMillis + ", host " + host);
        if (isQualityAdviserSupported) {
            // bufferStartTime is also non-zero straight after startPlayback, so a seek at that
            // point reopens buffering even though no buffering end was reported.
            if (bufferStartTime != 0) {
                Log2.info("vigo.delegate", "onBufferingEnd (in Seek): " + positionMillis + " bufferPct " + bufferPct);
                if (buffering) {
                    buffering = false;
                    dispatchEvent((byte) 3, positionMillis, durationMillis, SystemClock.elapsedRealtime());
                    bufferStartTime = 0L;
                }
                bufferingAfterSeek = true;
            }
            dispatchEvent((byte) 7, positionMillis, durationMillis, SystemClock.elapsedRealtime());
            // Cleared before event 6, so the seek record carries -1 for the buffer level.
            bufferPct = null;
            dispatchEvent((byte) 6, (long) seekPositionMillis, durationMillis, SystemClock.elapsedRealtime());
            if (bufferingAfterSeek) {
                Log2.info("vigo.delegate", "onBufferingStart (after Seek): " + (long) seekPositionMillis + " bufferPct " + bufferPct);
                if (!buffering) {
                    bufferStartTime = SystemClock.elapsedRealtime();
                    buffering = true;
                    dispatchEvent((byte) 2, (long) seekPositionMillis, durationMillis, bufferStartTime);
                }
                bufferingAfterSeek = false;
            }
        }
    }

    /**
     * Marks the tracker finished first. It sends event 9 and releases the shared tracker only if
     * playback was not paused. The returned checkpoint holds the buffering count, the length of
     * any still-open buffering period (opened at 5,000 and stopped at 7,500 gives 2,500) and the
     * start time.
     */
    public Checkpoint stopPlayback(long durationMillis, long positionMillis) {
        Log2.infoFormatted("vigo.delegate", "onPlaybackStop: duration %d, position %d, %d bufferPct", durationMillis, positionMillis, bufferPct);
        finished = true;
        if (isQualityAdviserSupported) {
            if (!paused) {
                SdkConfig.answerSubmitter.stop();
                dispatchEvent((byte) 9, positionMillis, durationMillis, SystemClock.elapsedRealtime());
                lastEventTime = 0;
                SdkConfig.tracker.release();
            }
        }
        return new Checkpoint(bufferingCount, bufferStartTime > 0 ? SystemClock.elapsedRealtime() - bufferStartTime : 0, startElapsedTime);
    }

    /**
     * Ignored while paused. A reading is sent when more than updateIntervalMs has passed since the
     * last sent packet, or at once when it first reaches 100%.
     */
    public void bufferingUpdate(int bufferPct, long durationMillis, long positionMillis) {
        if (isQualityAdviserSupported && !paused) {
            this.bufferPct = bufferPct;
            long currentSystemTime = SystemClock.elapsedRealtime();
            if (updateIntervalMs < (currentSystemTime - lastEventTime) || (!fullBufferReached && 100 == bufferPct)) {
                // Example: readings of 40, 100 and 100 within a few seconds send the 100 once. A
                // later sent reading of 60 clears the flag, so the next 100 is sent at once again.
                fullBufferReached = 100 == bufferPct;
                Log2.info("vigo.delegate", "onBufferingUpdate: percent " + bufferPct + "%, pos = " + positionMillis +
                        ", bufferPct " + this.bufferPct + ", seqNum " + seqNum + " isQualityAdviserSupported " + isQualityAdviserSupported);
                // -7 is the one code that makes dispatchEvent send a position update rather than
                // only collect it.
                dispatchEvent((byte) -7, positionMillis, durationMillis, currentSystemTime);
            }
        }
    }

    public void bufferingEnd(long durationMillis, long positionMillis) {
        // Only closes a period that bufferingStart or seek opened; bufferStartTime alone is not
        // enough.
        if (isQualityAdviserSupported && bufferStartTime != 0) {
            Log2.info("vigo.delegate", "onBufferingEnd: " + positionMillis + " bufferPct " + bufferPct);
            if (buffering) {
                buffering = false;
                // Dispatched before bufferStartTime is cleared, because the record's buffering
                // duration is computed from it.
                dispatchEvent((byte) 3, positionMillis, durationMillis, SystemClock.elapsedRealtime());
                bufferStartTime = 0L;
            }
        }
    }

    /**
     * bufferStartTime is set before dispatching so that the event 2 record carries the buffering
     * flag. A second start while already buffering only clears the buffer level.
     */
    public void bufferingStart(long durationMillis, long positionMillis) {
        if (isQualityAdviserSupported) {
            bufferPct = null;
            Log2.info("vigo.delegate", "onBufferingStart: " + (long) positionMillis + " bufferPct " + bufferPct);
            if (!buffering) {
                buffering = true;
                bufferStartTime = SystemClock.elapsedRealtime();
                dispatchEvent((byte) 2, positionMillis, durationMillis, SystemClock.elapsedRealtime());
            }
        }
    }

    /**
     * Only the first error after start is sent, with -1 for position and duration; later ones are
     * just logged.
     */
    public void error(int what, int extra) {
        Log2.info("vigo.delegate", "onError: " + what);
        if (isQualityAdviserSupported && !errored) {
            errored = true;
            dispatchEvent((byte) 10, -1, -1, SystemClock.elapsedRealtime());
            // Clearing it after the send lets the next buffering update pass the interval check.
            lastEventTime = 0;
        }
    }

    /**
     * Event 7 is collected into eventPool and leaves with the next sent packet.
     */
    public void heartbeat(long durationMillis, long positionMillis) {
        if (isQualityAdviserSupported) {
            Log2.info("vigo.delegate", "onHeartbeat: position " + (long) positionMillis + ", bufferPct " + bufferPct);
            dispatchEvent((byte) 7, positionMillis, durationMillis, SystemClock.elapsedRealtime());
        }
    }

    /**
     * Enables the shared tracker and sends event 1 with position -1. It then stamps
     * bufferStartTime, so later records carry the buffering flag and stopPlayback counts time from
     * here until a buffering start replaces it.
     */
    public void startPlayback() {
        if (isQualityAdviserSupported) {
            paused = false;
            Log2.info("vigo.delegate", "onPlaybackStart: " + "isQualityAdviserSupported = " + isQualityAdviserSupported);
            SdkConfig.tracker.enable();
            dispatchEvent((byte) 1, -1, 0, SystemClock.elapsedRealtime());
            bufferStartTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Session block, tag 3: id, wall-clock start and zone offset. On a write failure the writer is
     * finished and still returned.
     */
    private PacketWriter buildSessionInformation() {
        final PacketWriter writer = PacketWriter.obtain();
        writer.begin((short) 3);
        try {
            writer.writeString(sessionId).writeLong(startTime)
                    .writeShort((short) timeZoneOffset)
                    .writeLength().writeEndTag();
        } catch (Exception noop) {
            writer.finish();
        }
        return writer;
    }
    /**
     * The shared tracker builds the report URL from the label, session id, packet, extra queue and
     * metadata. The URL is then queued with its creation time on the session worker. Any failure
     * is logged and the packet is dropped.
     */
    private void sendEvent(PacketWriter writer) {
        try {
            final String baseUrl = vigo.sdk.config.Config.getBaseUrl() + "/uxzoom/3/notify";
            Uri uri = SdkConfig.tracker.buildReportUrl(Uri.parse(baseUrl).buildUpon(), session.label, sessionId, writer, eventQueue, session.metadata).build();
            PendingEvent pendingEvent = new PendingEvent();
            pendingEvent.uri = uri;
            pendingEvent.createdAt = System.currentTimeMillis();
            VigoSession.worker.enqueue(pendingEvent);
        } catch (Exception exception) {
            Log2.debugWithThrowable("vigo.delegate", "Error sending vigo event", exception);
        }
    }

    /**
     * Content block, tag 2: stream type 1, quality, bitrate and duration as ints, then host,
     * height and video id. Empty strings stand in for a null host or id.
     */
    private PacketWriter buildContentInformation(byte quality, short height, long bitrate, long durationMillis, String host, String videoId) {
        final PacketWriter writer = PacketWriter.obtain();
        writer.begin((short) 2);
        try {
            writer.writeByte((byte) 1) // stream type
                    .writeByte(quality)
                    .writeInt((int) bitrate)
                    .writeInt(durationMillis == -9223372036854775807L ? 0 : (int) durationMillis) // unset duration
                    .writeString(host != null ? host : "")
                    .writeShort(height)
                    .writeString(videoId != null ? videoId : "")
                    .writeLength().writeEndTag();
            Log2.info("vigo.delegate", "setupContentInformation: duration " + durationMillis + " bitrate " + bitrate + " quality " + quality);
        } catch (Exception noop) {
            writer.finish();
        }
        return writer;
    }

    /**
     * Appends one record: type, next seqNum, time and position as ints, buffer level, total and
     * per-app received bytes, a device snapshot, bitrate and the buffering flag, followed by a
     * type-specific tail and the length.
     */
    private void fillPlaybackInformation(PacketWriter eventWriter, byte eventType, long time, long position) {
        try {
            // The buffer level is scaled by a million, so 45% is written as 45,000,000.
            eventWriter.writeByte(eventType).writeInt(++this.seqNum)
                    .writeInt((int) time)
                    .writeInt(position != -9223372036854775807L ? (int) position : -1) // unset position
                    .writeInt(bufferPct != null ? bufferPct * 1000 * 1000 : -1)
                    .writeLong(TrafficStats.getTotalRxBytes())
                    .writeLong(TrafficStats.getUidRxBytes(SdkConfig.appUid))
                    .writeInt(DeviceInfo.snapshot())
                    .writeInt(bitrate);
            eventWriter.writeByte(bufferStartTime != 0 ? (byte) 1 : (byte) 0);
            Log2.info("vigo.delegate", "setupPlaybackEventInformation: position " + position
                    + " bytes " + TrafficStats.getTotalRxBytes() + " bitrate " + bitrate);
            // Event 3 adds the buffering count and the period's length; a period started at 12,000
            // and ended at 13,500 gives 1,500. Event 2 increments the count before writing, so the
            // first start writes 1. Event 10 adds an empty string.
            if (3 == eventType) {
                eventWriter.writeInt(bufferingCount).writeInt((int) (time - bufferStartTime));
                Log2.info("vigo.delegate", "setupPlaybackEventInformation: buffering duration " + (int) (time - bufferStartTime));
            } else if (2 == eventType) {
                eventWriter.writeInt(++bufferingCount);
                Log2.info("vigo.delegate", "setupPlaybackEventInformation: buffering number " + bufferingCount);
            } else if (10 == eventType) {
                eventWriter.writeString("");
                Log2.info("vigo.delegate", "setupPlaybackEventInformation: buffering number " + bufferingCount);
            }
            eventWriter.writeLength();
        } catch (Exception ignored) {
            eventWriter.finish();
        }
    }

    /**
     * Decides by type whether to send a full packet now or only append a record to eventPool.
     */
    public void dispatchEvent(byte type, long position, long duration, long currentTime) {
        if(sessionId==null)
            type=7;
        // Types 1, 3, 4, 5, 9 and 10 are sent, and so is -7 after it becomes 7. Types 6 and 7, any
        // other type, and every buffering start after the first are only collected.
        switch (type) {
            case -7:
                // buffering updates are sent as position updates
                type = 7;
                break;
            case 1:
            case 3:
            case 4:
            case 5:
            case 9:
            case 10:
                break;
            case 2:
                // The count is still 0 only for the first buffering start after start, because
                // fillPlaybackInformation increments it when writing that record.
                if (0 == bufferingCount) {
                    break;
                }
                // later buffering starts are only collected
            default:
                synchronized (eventPool) {
                    fillPlaybackInformation(eventPool, type, currentTime, position);
                }
                return;
        }
        sendPlaybackEvent(type, position, duration, currentTime);
    }

    /**
     * Session and content blocks are built outside the lock. Inside it, the current record is
     * appended, and then the content, session and all collected records are copied into one
     * packet.
     */
    private void sendPlaybackEvent(byte type, long position, long duration, long currentTime) {

        final PacketWriter sessionWriter = buildSessionInformation();
        final PacketWriter contentWriter = buildContentInformation(quality, height, bitrate, duration, this.host, videoId);
        final PacketWriter eventWriter = PacketWriter.obtain();

        synchronized (eventPool) {
            lastEventTime = currentTime;
            fillPlaybackInformation(eventPool, type, currentTime, position);
            try {
                eventWriter.writeBuffer(contentWriter)
                    .writeBuffer(sessionWriter)
                    .writeBuffer(eventPool.writeEndTag());
                eventPool.finish();
                // Restarting with tag 4 means the next packet carries only records collected after
                // this one.
                eventPool.begin((short) 4);
            } catch (Exception e) {
                // whatever was written so far is still sent
            } finally {
                // Released in finally, so the temporary writers go back even when copying fails.
                // eventWriter itself is handed on to sendEvent.
                contentWriter.release();
                sessionWriter.release();
            }
        }
        sendEvent(eventWriter);
    }

    /**
     * Appends a device snapshot and pushes the writer onto eventQueue, which sendEvent passes to
     * buildReportUrl.
     */
    void addEvent(PacketWriter eventWriter) {
        eventWriter.writeInt(DeviceInfo.snapshot());
        eventQueue.push(eventWriter);
    }
}
