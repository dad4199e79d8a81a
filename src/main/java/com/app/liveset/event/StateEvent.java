/*
 * Event of kind 5 that wraps a ProposalRecord, which consumers read back through getWrapped.
 */
package com.app.liveset.event;

import com.app.liveset.proposal.ProposalRecord;

public class StateEvent implements Event {
    private ProposalRecord wrapped;

    public StateEvent(ProposalRecord wrapped) {
        this.wrapped = wrapped;
    }

    public ProposalRecord getWrapped() {
        return wrapped;
    }

    @Override
    public int getKind() {
        return 5;
    }
}
