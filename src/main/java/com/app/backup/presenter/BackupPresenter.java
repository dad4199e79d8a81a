package com.app.backup.presenter;

import android.app.Activity;
import android.os.Build;

import b.a.d.f;
import b.a.d.g;
import b.a.e_2;
import b.a.i_2;
import b.a.m;
import b.a.u;

import com.app.backup.data.BackupItem;
import com.app.backup.data.BackupObject;
import com.app.backup.drive.BackupException;
import com.app.backup.drive.BackupSource;
import com.app.backup.drive.BackupSyncApi;
import com.app.backup.prefs.BackupPermission;
import com.app.tools.PermissionChecker;

import java.util.List;

public class BackupPresenter implements BackupController {
	
	private final BackupPermission.BackupPermissionEditor settings;
	private final PermissionChecker network;
	private final BackupSource<BackupObject> backupImporter;
	private final BackupSyncApi<BackupObject, BackupItem> backupStore;

	public static final String deviceName =
			Build.MANUFACTURER.concat("_" + Build.MODEL).replaceAll("[^\\w]", "_");

	public BackupPresenter(
			BackupPermission.BackupPermissionEditor settings,
			BackupSyncApi<BackupObject, BackupItem> backupStore,
			BackupSource<BackupObject> backupImporter,
			PermissionChecker network
	) {
		this.backupStore = backupStore;
		this.backupImporter = backupImporter;
		this.settings = settings;
		this.network = network;
	}

	@Override
	public b.a.a_2 backup() {
		b.a.a_2 saveBackup = backupImporter.getBackupData()
				.n()
				.d(new g<List<BackupObject>, e_2>() {
					@Override
					public e_2 apply(List<BackupObject> backupObjects) throws Exception {
						return backupStore.signIn(null)
								.c(backupStore.uploadBackup(backupObjects, deviceName));
					}
				});

		return saveBackup
				.b(b.a.j.a_2.b())
				.a(b.a.a.b.a_2.a());
	}

	@Override
	public i_2<BackupObject> restore(List<BackupItem> rows) {
		return importBackups(rows).a(new f<BackupObject>() {
			@Override
			public void accept(BackupObject backupObject) throws Exception {
				setInProgress();
			}
		}).b(new b.a.d.a_2() {
			@Override
			public void run() throws Exception {
				setInProgress();
			}
		}).b(b.a.j.a_2.b())
				.a(b.a.a.b.a_2.a());

	}

	private void setInProgress() {
		settings.setEnabled(true);
	}

	private i_2<BackupObject> importBackups(List<BackupItem> rows) {
		return backupStore.toBackupData(rows)
				.n()
				.b(new g<List<BackupObject>, m<BackupObject>>() {
					@Override
					public m<BackupObject> apply(List<BackupObject> backupObjects) throws Exception {
						return backupImporter.applyBackup(backupObjects);
					}
				})
				.b(b.a.j.a_2.b())
				.a(b.a.a.b.a_2.a());
	}

	@Override
	public u<List<BackupItem>> listBackups() {
		return backupStore.fetchRemoteData()
				.n()
				.b(b.a.j.a_2.b())
				.a(b.a.a.b.a_2.a());
	}

	@Override
	public b.a.a_2 connect(Activity context) {
		return b.a.a_2.a(checkNetwork(), signIn(context))
				.b(b.a.j.a_2.b())
				.a(b.a.a.b.a_2.a());
	}

	private b.a.a_2 signIn(Activity context) {
		return backupStore.signIn(context).a(b.a.j.a_2.b());
	}

	private b.a.a_2 checkNetwork() {
		return network.hasPermission()? b.a.a_2.a()
				: b.a.a_2.a(new BackupException("network_error"));
	}

	@Override
	public boolean isInProgress() {
		return settings.isEnabled();
	}

	@Override
	public void clearInProgress() {
		settings.setEnabled(false);
	}
}
