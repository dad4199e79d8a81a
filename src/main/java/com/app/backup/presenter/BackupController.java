/*
 * Combines connect, list, restore and backup with a persisted in-progress flag.
 */
package com.app.backup.presenter;

public interface BackupController extends BackupAuthorizer, BackupRepository, BackupStarter {
	boolean isInProgress();
	void clearInProgress();
}
