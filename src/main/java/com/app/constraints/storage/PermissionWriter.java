package com.app.constraints.storage;

/**
 * Write side of a permission flag, used by ExplicitPermission.
 */
public interface PermissionWriter {
    void setPermitted(boolean allowed);
}
