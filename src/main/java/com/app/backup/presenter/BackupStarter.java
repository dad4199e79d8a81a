/*
 * Contract for uploading the current local data as a backup.
 */
package com.app.backup.presenter;

public interface BackupStarter {
	io.reactivex.Completable backup();
}
