package com.app.backup.drive;

import b.a.n;

import java.util.List;

/**
 * Remote side: uploads backups, fetches items and converts them back.
 */
public interface BackupSyncApi<T, S> extends SignInFlow {

  b.a.a_2 uploadBackup(List<T> backups, String folder);

  n<S> fetchRemoteData();

  n<T> toBackupData(List<S> items);
}
