/*
 * Value node of kind 1 that bundles a ProposalRecord with a ChatUserInfo and a NamedEntry. Its
 * value is the record's timestamp, read through getRecord on each call.
 */
package com.app.liveset.proposal.node;

import com.app.liveset.proposal.ChatUserInfo;
import com.app.liveset.proposal.ProposalRecord;
import com.app.liveset.event.NamedEntry;

public class FlagNode implements ValueNode {

    private ProposalRecord record;

    private ChatUserInfo rule;

    private NamedEntry config;

    public FlagNode(ProposalRecord record, ChatUserInfo rule, NamedEntry config) {
        this.rule = rule;
        this.record = record;
        this.config = config;
    }

    public ChatUserInfo getRule() {
        return rule;
    }

    public ProposalRecord getRecord() {
        return record;
    }

    public NamedEntry getConfig() {
        return config;
    }

    @Override
    public long getValue() {
        // The constructor takes a null record without checking, so that case only fails here when
        // the value is first read.
        return getRecord().getTimestamp();
    }

    @Override
    public int kind() {
        return 1;
    }

}
