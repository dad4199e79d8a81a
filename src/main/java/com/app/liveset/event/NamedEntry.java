/*
 * Holds a name together with a ProposalMarker; only the name is exposed through a getter.
 */
package com.app.liveset.event;

import com.app.liveset.proposal.ProposalMarker;

public class NamedEntry {
    private String name;
    private ProposalMarker marker;

    public NamedEntry(String name, ProposalMarker marker) {
        this.name = name;
        this.marker = marker;
    }

    public String getName() {
        return name;
    }
}
