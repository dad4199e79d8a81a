/*
 * Base for a pair of permission checks, one for messages and one for services, fixed by the
 * subclass constructor. isUnrestricted is true only when neither check is granted and both carry
 * status 0.
 */
package com.app.liveset.proposal.node.permission;

import com.app.liveset.proposal.node.permission.check.ConditionalGrant;
import com.app.liveset.proposal.node.permission.check.PermissionCheck;

public abstract class PermissionSet {

    private PermissionCheck messageCheck;

    private PermissionCheck serviceCheck;

    protected PermissionSet(PermissionCheck messageCheck, PermissionCheck serviceCheck) {
        this.messageCheck = messageCheck;
        this.serviceCheck = serviceCheck;
    }

    public PermissionCheck getMessageCheck() {
        return messageCheck;
    }

    public PermissionCheck getServiceCheck() {
        return serviceCheck;
    }

    public boolean isUnrestricted() {
        boolean generalGuard = !messageCheck.isGranted() && !serviceCheck.isGranted();
        if (generalGuard) {
            // The casts hold for ParsedPermissions and DefaultPermissions, whose only ungranted
            // check type is ConditionalGrant; any other ungranted PermissionCheck would make these
            // casts throw ClassCastException.
            ConditionalGrant grant1 = (ConditionalGrant) messageCheck;
            ConditionalGrant grant2 = (ConditionalGrant) serviceCheck;

            // status 0 is the one parsed from a "forbidden" reason
            return grant1.getStatus() == 0 && grant2.getStatus() == 0;
        } else {
            return false;
        }
    }

}
