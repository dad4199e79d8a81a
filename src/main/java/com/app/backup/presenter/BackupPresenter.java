/*
 * Coordinates backup and restore between the local data source and the remote sync store. The work
 * runs on the io scheduler and results are delivered on the main thread. connect checks the
 * network and then signs in with an activity, and backup gathers all local backup objects and
 * uploads them under deviceName. listBackups and restore read the backups back, and restore sets
 * the persisted flag that isInProgress and clearInProgress expose.
 */
package com.app.backup.presenter;

import android.app.Activity;
import android.os.Build;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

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

	/**
	 * Manufacturer and model joined by an underscore, with every non-word character turned into an
	 * underscore, so "Acme" and "X 5+" give Acme_X_5_. The result names the Drive folder, so
	 * uploads under the same device name replace each other.
	 */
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
	public Completable backup() {
		// All local objects are gathered into one list before signing in, so the upload sees a
		// complete snapshot. signIn(null) cannot show UI and needs an earlier successful connect.
		Completable saveBackup = backupImporter.getBackupData()
				.toList()
				.flatMapCompletable(new Function<List<BackupObject>, CompletableSource>() {
					@Override
					public CompletableSource apply(List<BackupObject> backupObjects) throws Exception {
						return backupStore.signIn(null)
								.andThen(backupStore.uploadBackup(backupObjects, deviceName));
					}
				});

		return saveBackup
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Maybe<BackupObject> restore(List<BackupItem> rows) {
		// The flag is set whether applyBackup emits an object or completes empty; it is not set on
		// error.
		return importBackups(rows).doOnSuccess(new Consumer<BackupObject>() {
			@Override
			public void accept(BackupObject backupObject) throws Exception {
				setInProgress();
			}
		}).doOnComplete(new Action() {
			@Override
			public void run() throws Exception {
				setInProgress();
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());

	}

	private void setInProgress() {
		settings.setEnabled(true);
	}

	/**
	 * Downloads every object for the chosen rows into one list before applying, so applyBackup
	 * receives them together.
	 */
	private Maybe<BackupObject> importBackups(List<BackupItem> rows) {
		return backupStore.toBackupData(rows)
				.toList()
				.flatMapMaybe(new Function<List<BackupObject>, MaybeSource<BackupObject>>() {
					@Override
					public MaybeSource<BackupObject> apply(List<BackupObject> backupObjects) throws Exception {
						return backupImporter.applyBackup(backupObjects);
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Single<List<BackupItem>> listBackups() {
		return backupStore.fetchRemoteData()
				.toList()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Completable connect(Activity context) {
		// concatArray subscribes to signIn only after the network check completes, so no sign-in
		// is attempted without permission.
		return Completable.concatArray(checkNetwork(), signIn(context))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	private Completable signIn(Activity context) {
		return backupStore.signIn(context).observeOn(Schedulers.io());
	}

	/**
	 * hasPermission is evaluated when connect is called, not when the returned Completable is
	 * subscribed.
	 */
	private Completable checkNetwork() {
		return network.hasPermission()? Completable.complete()
				: Completable.error(new BackupException("network_error"));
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
