/*
 * Wraps one boolean set at construction, which ProposeFlagAdapter reads and writes as the JSON
 * member byUserPropose.
 */
package com.app.liveset.proposal;

public class ProposeFlag {

    private boolean byUserPropose;

    public ProposeFlag(boolean byUserPropose) {
        this.byUserPropose = byUserPropose;
    }

    public boolean getByUserPropose() {
        return byUserPropose;
    }

}
