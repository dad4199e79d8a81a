/*
 * A single boolean query, which ContextPermissionChecker answers from network availability.
 */
package com.app.tools;

public interface PermissionChecker {

    boolean hasPermission();

}
