/*
 * Holds a name and a long timestamp, both set once in the constructor with no setters; FlagNode
 * and RecordNode report this timestamp as their value.
 */
package com.app.liveset.proposal;

public class ProposalRecord {

    private String name;

    private long timestamp;

    public ProposalRecord(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
