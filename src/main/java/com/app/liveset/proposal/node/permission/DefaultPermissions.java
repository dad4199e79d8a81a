/*
 * Permission set in which both checks are conditional with status 3. ParsedPermissions never
 * produces that status, and isUnrestricted needs status 0, so it returns false for this set.
 */
package com.app.liveset.proposal.node.permission;

import com.app.liveset.proposal.node.permission.check.ConditionalGrant;

public class DefaultPermissions extends PermissionSet {

    public DefaultPermissions() {
        // kind 1 = sendMessage, kind 2 = sendService
        super(
                new ConditionalGrant(1, 3),
                new ConditionalGrant(2, 3)
        );
    }

}
