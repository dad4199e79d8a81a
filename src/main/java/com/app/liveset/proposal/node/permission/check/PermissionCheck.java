/*
 * Answers one question, whether a permission is granted; ConditionalGrant answers false and
 * ImmediateGrant answers true.
 */
package com.app.liveset.proposal.node.permission.check;

public interface PermissionCheck {

    boolean isGranted();

}
