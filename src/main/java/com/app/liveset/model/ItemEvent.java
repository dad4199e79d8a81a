/*
 * Type 0 event carrying a tag, a timestamp, a name and a ChatUserInfo, with hidden and ended
 * flags. No field changes after construction, so asHidden builds a copy instead of setting a flag.
 */
package com.app.liveset.model;

import com.app.liveset.proposal.ChatUserInfo;

public class ItemEvent implements LiveSetEvent {

    private String tag;
    private long timestamp;

    private ChatUserInfo item;
    private String name;

    private boolean hidden;

    private boolean ended;

    public ItemEvent(String tag, long timestamp, String name, ChatUserInfo item, boolean hidden, boolean ended) {
        this.tag = tag;
        this.timestamp = timestamp;

        this.name = name;
        this.item = item;

        this.hidden = hidden;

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

    public ChatUserInfo getItem() {
        return item;
    }

    public String getName() {
        return name;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isEnded() {
        return ended;
    }

    /**
     * Returns a copy that differs only in having hidden set to true. The receiver keeps its own
     * hidden value, so callers must use the returned event.
     */
    public LiveSetEvent asHidden() {
        return new ItemEvent(tag, timestamp, name, item, true, ended);
    }

    @Override
    public int getType() {
        return 0;
    }
}
