/*
 * Receives user-activity events that may lead to a backup.
 */
package com.app.backup;

public interface BackupTrigger {
    void countUserEvent();
}
