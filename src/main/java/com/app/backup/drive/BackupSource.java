package com.app.backup.drive;

import b.a.i_2;
import b.a.n;

import com.app.backup.data.BackupObject;

import java.util.List;

/**
 * Reads local backup data, and restores a list of backups.
 */
public interface BackupSource<T> {

  n<T> getBackupData();

  i_2<BackupObject> applyBackup(List<T> backups);
}
