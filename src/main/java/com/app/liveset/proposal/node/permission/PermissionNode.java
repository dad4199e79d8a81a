/*
 * Node of kind 4 grouping a PermissionSet, one PermissionEntry and a ReasonKind, all given at
 * construction and returned unchanged. It does not implement ValueNode, so it has no timestamp
 * value.
 */
package com.app.liveset.proposal.node.permission;

import com.app.liveset.proposal.node.Node;
import com.app.liveset.proposal.node.permission.reason.ReasonKind;

public class PermissionNode implements Node {

    private PermissionSet set;

    private PermissionEntry entry;

    private ReasonKind reason;

    public PermissionNode(PermissionSet set, PermissionEntry entry, ReasonKind reason) {
        this.set = set;
        this.entry = entry;
        this.reason = reason;
    }

    public PermissionEntry getEntry() {
        return entry;
    }

    public PermissionSet getSet() {
        return set;
    }

    public ReasonKind getReason() {
        return reason;
    }

    @Override
    public int kind() {
        return 4;
    }

}
