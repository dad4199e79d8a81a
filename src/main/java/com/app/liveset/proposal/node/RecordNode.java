/*
 * Value node of kind 2 that pairs a ProposalRecord with an Event. Like FlagNode it reports the
 * record's timestamp as its value, but it has no user or entry data.
 */
package com.app.liveset.proposal.node;

import com.app.liveset.proposal.ProposalRecord;
import com.app.liveset.event.Event;

public class RecordNode implements ValueNode {

    private ProposalRecord record;

    private Event config;

    public RecordNode(ProposalRecord record, Event config) {
        this.record = record;
        this.config = config;
    }

    public ProposalRecord getRecord() {
        return record;
    }

    public Event getConfig() {
        return config;
    }

    @Override
    public long getValue() {
        return getRecord().getTimestamp();
    }

    @Override
    public int kind() {
        return 2;
    }

}
