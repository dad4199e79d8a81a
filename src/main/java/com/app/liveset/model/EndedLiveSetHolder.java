/*
 * Wraps the ProposalRecord of an ended live set.
 */
package com.app.liveset.model;

import com.app.liveset.proposal.ProposalRecord;

public class EndedLiveSetHolder {

    private ProposalRecord liveSet;

    /**
     * Without an argument, holds a placeholder record built from a fixed id string and
     * Long.MAX_VALUE.
     */
    public EndedLiveSetHolder() {
        this.liveSet = new ProposalRecord("LIVE_SET_ENDED_DEFAULT_ID", Long.MAX_VALUE);
    }

    public EndedLiveSetHolder(ProposalRecord liveSet) {
        this.liveSet = liveSet;
    }

    public ProposalRecord getLiveSet() {
        return liveSet;
    }
}
