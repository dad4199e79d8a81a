/*
 * Check that is always granted, used by ParsedPermissions when the JSON permission flag is true.
 */
package com.app.liveset.proposal.node.permission.check;

public class ImmediateGrant implements PermissionCheck {

    private int kind;

    public ImmediateGrant(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean isGranted() {
        return true;
    }

}
