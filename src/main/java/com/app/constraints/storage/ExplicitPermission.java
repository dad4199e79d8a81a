package com.app.constraints.storage;

/**
 * Joins reading the explicit allowance with writing it, as ExplicitPermissionStore does.
 */
public interface ExplicitPermission extends PlaybackAllowed, PermissionWriter {
}
