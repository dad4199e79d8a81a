/*
 * Pairs the Bounds that set a delay with the Span whose larger end sets a start; Timing.fromEntry
 * reads both.
 */
package com.app.liveset.proposal.node.permission;

import com.app.liveset.proposal.node.permission.timing.Span;

public class PermissionEntry {

    private Bounds bounds;

    private Span reason;

    public PermissionEntry(Bounds bounds, Span reason) {
        this.bounds = bounds;
        this.reason = reason;
    }

    public Bounds getBounds() {
        return bounds;
    }

    public Span getReason() {
        return reason;
    }

}
