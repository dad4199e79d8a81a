/*
 * Check that is never granted and instead carries a status code, which
 * PermissionSet.isUnrestricted compares with 0.
 */
package com.app.liveset.proposal.node.permission.check;

public class ConditionalGrant implements PermissionCheck {

    private int kind;

    private int status;

    public ConditionalGrant(int kind, int status) {
        this.kind = kind;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public boolean isGranted() {
        return false;
    }

}
