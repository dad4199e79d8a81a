/*
 * Signs in, uploads backup items to a named folder, and fetches remote records, converting them to
 * backup items.
 */
package com.app.backup.drive;

import io.reactivex.Observable;

import java.util.List;

public interface BackupSyncApi<T, S> extends SignInFlow {

  io.reactivex.Completable uploadBackup(List<T> backups, String folder);

  Observable<S> fetchRemoteData();

  Observable<T> toBackupData(List<S> items);
}
