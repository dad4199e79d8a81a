/*
 * Type 1 event tying a TrackSession to a tag, a timestamp, a ChatUserInfo and an ended flag; its
 * end-time check is read from the session.
 */
package com.app.liveset.model;

import com.app.liveset.proposal.ChatUserInfo;

public class SessionEvent implements LiveSetEvent {

    private String tag;
    private TrackSession session;
    private ChatUserInfo item;
    private boolean ended;

    private long timestamp;

    public SessionEvent(String tag, long timestamp, ChatUserInfo item, TrackSession session, boolean ended) {
        this.session = session;
        this.tag = tag;
        this.timestamp = timestamp;
        this.item = item;
        this.ended = ended;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    public TrackSession getSession() {
        return session;
    }

    public ChatUserInfo getItem() {
        return item;
    }

    /**
     * True when the wrapped session's endTime is not the -1 marker.
     */
    public boolean hasEndTime() {
        return session.hasEndTime();
    }

    public boolean isEnded() {
        return ended;
    }

    /**
     * Replaces only the session and keeps the tag, timestamp, item and ended flag, so a session
     * from mergeInfo or withEndTime can be swapped in.
     */
    public SessionEvent withSession(TrackSession session) {
        return new SessionEvent(getTag(), getTimestamp(), getItem(), session, ended);
    }

    @Override
    public int getType() {
        return 1;
    }
}
