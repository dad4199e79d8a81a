/*
 * Builds a PermissionSet from a JSON object that holds a permissions object with sendMessage and
 * sendService entries. parseCheck turns each entry into a PermissionCheck. Kind 1 goes to the
 * message check and kind 2 to the service check, the same kinds DefaultPermissions uses.
 */
package com.app.liveset.proposal.node.permission;

import com.app.liveset.proposal.node.permission.check.ConditionalGrant;
import com.app.liveset.proposal.node.permission.check.ImmediateGrant;
import com.app.liveset.proposal.node.permission.check.PermissionCheck;
import com.google.gson.JsonObject;

public class ParsedPermissions extends PermissionSet {

    private ParsedPermissions(PermissionCheck messageCheck, PermissionCheck serviceCheck) {
        super(messageCheck, serviceCheck);
    }

    public static ParsedPermissions parse(JsonObject permissions) {
        // Missing members get no default: an absent permissions, sendMessage or sendService object
        // makes parsing fail with a runtime exception.
        JsonObject inner = permissions.getAsJsonObject("permissions");
        PermissionCheck message = parseCheck(inner.getAsJsonObject("sendMessage"), 1);
        PermissionCheck service = parseCheck(inner.getAsJsonObject("sendService"), 2);

        return new ParsedPermissions(message, service);
    }

    private static PermissionCheck parseCheck(JsonObject check, int permissionKind) {
        // A true permission gives a granted check with no status. Otherwise the reason type picks
        // the status: unauthorized gives 1, forbidden gives 0 and any other string gives 2, so an
        // unknown type does not fail here.
        if (check.get("permission").getAsBoolean()) {
            return new ImmediateGrant(permissionKind);
        } else {
            JsonObject reason = check.get("reason").getAsJsonObject();
            String type = reason.get("type").getAsString();

            switch (type) {
                case "unauthorized":
                    return new ConditionalGrant(permissionKind, 1);

                case "forbidden":
                    return new ConditionalGrant(permissionKind, 0);

                default:
                    return new ConditionalGrant(permissionKind, 2);
            }
        }
    }

}
