/*
 * Common serializable type for backup payloads, each reporting a numeric kind.
 */
package com.app.backup.data;

import java.io.Serializable;

public interface BackupObject extends Serializable {
    int getBackupType();
}
