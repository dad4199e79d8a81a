package com.app.constraints.storage;

/**
 * Read side of a yes-or-no permission.
 */
public interface PermissionReader {
    boolean isPermitted();
}
