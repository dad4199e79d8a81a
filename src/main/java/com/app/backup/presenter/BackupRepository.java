/*
 * Reads backups from the remote store: listBackups gives the available folders and restore applies
 * the chosen ones.
 */
package com.app.backup.presenter;

import io.reactivex.Maybe;
import io.reactivex.Single;

import com.app.backup.data.BackupItem;
import com.app.backup.data.BackupObject;

import java.util.List;

public interface BackupRepository {
	Maybe<BackupObject> restore(List<BackupItem> rows);
	Single<List<BackupItem>> listBackups();
}
