/*
 * Streams local data out as backup items and applies a list of items back.
 */
package com.app.backup.drive;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import com.app.backup.data.BackupObject;

import java.util.List;

public interface BackupSource<T> {

  Observable<T> getBackupData();

  Maybe<BackupObject> applyBackup(List<T> backups);
}
