package com.app.backup.presenter;

import b.a.i_2;
import b.a.u;

import com.app.backup.data.BackupItem;
import com.app.backup.data.BackupObject;

import java.util.List;

public interface BackupRepository {
	i_2<BackupObject> restore(List<BackupItem> rows);
	u<List<BackupItem>> listBackups();
}
