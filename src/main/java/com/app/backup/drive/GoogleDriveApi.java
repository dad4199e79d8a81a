/*
 * Signs in to Google and stores backups as Java-serialized objects in the app's Drive
 * appDataFolder, one folder per device name. signIn must finish first, because it builds the Drive
 * client in the drive field. Every other method checks that field and fails with drive_api_connect
 * while it is null. uploadBackup creates a new folder, writes one file per backup and only then
 * deletes older folders with the same name; fetchRemoteData lists the folders and toBackupData
 * reads their files back. Interactive sign-in results reach the pending flow through
 * onActivityResult and onCancel, which forward them to resultListener.
 */
package com.app.backup.drive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import com.app.App;
import com.app.Logger;
import com.app.api.client.ServiceFactory;
import com.app.backup.data.BackupItem;
import com.app.backup.data.BackupObject;
import com.app.backup.data.HistoryBackupObject;
import com.app.backup.data.PlaylistBackupObject;
import com.app.backup.data.SearchBackupObject;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.List;

public class GoogleDriveApi implements BackupSyncApi<BackupObject, BackupItem>, SignInFlow.SignInCallback {

	
	/**
	 * The credential Drive requests carry in place of the signed-in account's; null (the default)
	 * keeps the account's. Tests set it, as the host has no Play services to issue tokens.
	 */
	public static HttpRequestInitializer credentialOverride = null;

	/**
	 * Set only while an interactive sign-in started by signIn waits for its activity result;
	 * doFinally resets it to null once the sign-in stream ends.
	 */
	private SignInFlow.SignInCallback resultListener;
	/**
	 * Built once by buildDrive and then reused; while it is non-null, signIn completes at once
	 * without checking the account again.
	 */
	private Drive drive;

	/**
	 * readBackup's switch and writeBackup's file names both depend on these constants. If a name
	 * changed, an older history or search file would fall into the default branch and be cast to
	 * PlaylistBackupObject.
	 */
	private final String serialSuffix = ".ser";
	private final String historyFileName = "history" + serialSuffix;
	private final String searchFileName = "search" + serialSuffix;

	@Override
	public Completable signIn(final Activity activity) {
		if (drive != null) return Completable.complete();

		Single<GoogleAccountCredential> authorizeAccount = Single.create(new SingleOnSubscribe<GoogleAccountCredential>() {
			@Override
			public void subscribe(final SingleEmitter<GoogleAccountCredential> emitter) throws Exception {
				// An account already signed in with this app yields a credential without showing
				// any UI.
				GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(App.instance.getApplicationContext());
				if (account != null)
					emitter.onSuccess(createCredential(account, App.instance.getApplicationContext()));
				else {
					// Without an activity no sign-in screen can be shown, so a call such as
					// signIn(null) from backup() succeeds only when an account is already signed
					// in or drive is already built.
					if (activity != null) {
						final GoogleSignInOptions signInOptions =
								new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
										.requestEmail()
										.requestScopes(new Scope(DriveScopes.DRIVE_APPDATA))
										.build();
						final GoogleSignInClient client =
								GoogleSignIn.getClient(activity, signInOptions);

						// The sign-in result comes back to the host activity under request code
						// 105; the emitter is signalled only after that result is forwarded to
						// onActivityResult or onCancel.
						activity.startActivityForResult(client.getSignInIntent(), 105);

						/* The forwarder of authorization activity result. */
						resultListener = new SignInFlow.SignInCallback() {
							@Override
							public void onActivityResult(Intent data) {
								GoogleSignIn.getSignedInAccountFromIntent(data)
										.addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
											@Override
											public void onSuccess(GoogleSignInAccount account) {
												emitter.onSuccess(createCredential(account, activity));
											}
										}).addOnFailureListener(new OnFailureListener() {
									@Override
									public void onFailure(Exception e) {
										if (!emitter.isDisposed())
											emitter.onError(new BackupException("send_intent"));
									}
								});
							}

							@Override
							public void onCancel() {
								if (!emitter.isDisposed())
									emitter.onError(new BackupException("send_intent"));
							}
						};
					} else {
						if (!emitter.isDisposed())
							emitter.onError((new BackupException("drive_api_connect")));
					}
				}
			}
		});

		// A credential leads to building the Drive client. doFinally clears the pending listener
		// whether sign-in succeeded, failed or was disposed.
		return authorizeAccount.flatMapCompletable(new Function<GoogleAccountCredential, CompletableSource>() {
			@Override
			public CompletableSource apply(GoogleAccountCredential credential) throws Exception {
				return buildDrive(credential);
			}
		}).doFinally(new Action() {
			@Override
			public void run() throws Exception {
				resultListener = null;
			}
		});
	}

	/**
	 * Builds a credential limited to the app-data scope and bound to the account returned by
	 * sign-in.
	 */
	private GoogleAccountCredential createCredential(
			GoogleSignInAccount account, Context context) {
		GoogleAccountCredential credential = GoogleAccountCredential
				.usingOAuth2(context, Collections.singleton(DriveScopes.DRIVE_APPDATA));
		credential.setSelectedAccount(account.getAccount());
		return credential;
	}

	private Completable buildDrive(final GoogleAccountCredential credential) {
		return Completable.create(new CompletableOnSubscribe() {
			@Override
			public void subscribe(CompletableEmitter emitter) throws Exception {
				// When credentialOverride is set, it replaces the account credential for every
				// request.
				Drive.Builder builder = new Drive.Builder(
						AndroidHttp.newCompatibleTransport(),
						new JacksonFactory(),
						credentialOverride != null ? credentialOverride : credential
				);
				// The same setting that points the app's own services at another server.
				if (ServiceFactory.baseUrlOverride != null)
					builder.setRootUrl(ServiceFactory.baseUrlOverride);
				// Assigned here so that later calls on this instance reuse the client.
				drive = builder.build();
				emitter.onComplete();
			}
		});
	}

	@Override
	public Observable<BackupObject> toBackupData(final List<BackupItem> rows) {
		return Observable.create(new ObservableOnSubscribe<BackupObject>() {
			@Override
			public void subscribe(ObservableEmitter<BackupObject> emitter) throws Exception {
				if (drive != null) {
					try {
						// Each row's name is used as the parent in the file query; a failed
						// listing or read aborts the whole stream.
						for (BackupItem item : rows) {
							FileList fileList = drive.files().list()
									.setQ(String.format("'%s' in parents", item.getName()))
									.setSpaces("appDataFolder")
									.setFields("files(id, name, trashed)")
									.execute();
							for (File file : fileList.getFiles()) {
								// Disposal stops only this inner loop; the outer loop still runs
								// the list query for the next row.
								if (emitter.isDisposed()) break;
								if (file == null) continue;
								// Trashed files are skipped, so deleted backups are not restored.
								if (file.getTrashed()) continue;

								BackupObject backup = readBackup(file);
								if (backup != null)
									emitter.onNext(backup);
							}
						}
						Logger.logInfo("GoogleDriveApi", "loadData complete");
						emitter.onComplete();
					} catch (Exception e) {
						Logger.logException(this, e);
						if (emitter.isDisposed()) return;

						// Exceptions other than BackupException, such as IOException,
						// ClassCastException or ClassNotFoundException, are reported as
						// file_error, so subscribers only ever receive BackupException codes.
						if (!(e instanceof BackupException))
							emitter.onError(new BackupException("file_error"));
						else emitter.onError(e);
					}
				} else
					if (!emitter.isDisposed())
						emitter.onError(new BackupException("drive_api_connect"));
			}
		});
	}

	private BackupObject readBackup(File file) throws BackupException, IOException, ClassNotFoundException {
		if (drive == null) throw new BackupException("drive_api_connect");

		// The file content is downloaded as a stream and rebuilt with Java deserialization.
		InputStream inputStream = drive.files().get(file.getId()).executeMediaAsInputStream();
		ObjectInputStream ois = new ObjectInputStream(inputStream);

		BackupObject backup;
		// The file name decides the expected type: history.ser and search.ser map to their own
		// classes, and any other name is read as a playlist, matching the names writeBackup gives.
		switch (file.getName()) {
			case historyFileName:
				backup = (HistoryBackupObject)ois.readObject();
				break;
			case searchFileName:
				backup = (SearchBackupObject)ois.readObject();
				break;
			default:
				backup = (PlaylistBackupObject)ois.readObject();
		}

		ois.close();
		return backup;
	}

	@Override
	public Observable<BackupItem> fetchRemoteData() {
		// Lists the folders whose parent is appDataFolder, one per device backup, and turns each
		// non-trashed folder into a BackupItem built from its id and name.
		return Single.create(new SingleOnSubscribe<FileList>() {
			@Override
			public void subscribe(SingleEmitter<FileList> emitter) throws Exception {
				if (drive != null) {
					try {
						emitter.onSuccess(drive.files().list()
								.setQ(String.format("mimeType = '%s' and '%s' in parents",
										"application/vnd.google-apps.folder",
										"appDataFolder"))
								.setSpaces("appDataFolder")
								.setFields("files(id, name, mimeType, trashed)")
								.execute());
					} catch (IOException e) {
						// An IO failure of the listing is reported as folder_search; other
						// exceptions are not caught here.
						if (!emitter.isDisposed())
							emitter.onError(new BackupException("folder_search"));
					}
				} else
					if (!emitter.isDisposed())
						emitter.onError(new BackupException("drive_api_connect"));
			}
		}).flatMapObservable(new Function<FileList, ObservableSource<File>>() {
			@Override
			public ObservableSource<File> apply(FileList lists) throws Exception {
				return Observable.fromIterable(lists.getFiles());
			}
		}).filter(new Predicate<File>() {
			@Override
			public boolean test(File file) throws Exception {
				return !file.getTrashed();
			}
		}).map(new Function<File, BackupItem>() {
			@Override
			public BackupItem apply(File file) throws Exception {
				return new BackupItem(file.getId(), file.getName());

			}
		}).hide();
	}

	@Override
	public Completable uploadBackup(
			final List<BackupObject> backups,
			final String folderName
	) {
		Completable uploadApply = null;
		return uploadApply.create(new CompletableOnSubscribe() {
			@Override
			public void subscribe(CompletableEmitter emitter) throws Exception {
				// The Drive work runs on subscription, on whatever scheduler the caller subscribes
				// on.
				try {
					if (drive == null)
						throw new BackupException("drive_api_connect");

					// A new folder is created every time, even when one with this name already
					// exists. createFolder returns null on an IO error, which becomes
					// folder_create.
					File directory = createFolder(folderName);
					if (directory == null || directory.getId() == null)
						throw new BackupException("folder_create");

					// Each backup is serialized into its own file inside the new folder. Any
					// failure stops the upload before older folders are touched.
					for (BackupObject backupObject : backups) {
						File backupFile = writeBackup(backupObject, directory);
						if (backupFile == null && !emitter.isDisposed())
							throw new BackupException("create_file");
					}

					// Other folders with the same name are deleted only after all files are
					// written, so a failed upload leaves the previous backup in place. For
					// example, with an old folder A and a new folder B, only A is removed.
					deleteFolder(folderName, directory.getId());
					emitter.onComplete();
				} catch (Exception e) {
					if (!emitter.isDisposed())
						emitter.onError(e);
				}
			}
		});
	}

	/**
	 * Deletes every folder in appDataFolder named deviceName except keepId; an IO error at any
	 * point is reported as folder_create.
	 */
	private void deleteFolder(String deviceName, String keepId) throws BackupException {
		try {
			if (drive == null)
				throw new BackupException("drive_api_connect");

			FileList backupLists = drive.files().list()
					.setQ(String.format("mimeType = '%s' and '%s' in parents and name = '%s'",
							"application/vnd.google-apps.folder",
							"appDataFolder",
							deviceName))
					.setSpaces("appDataFolder")
					.setFields("files(id, name, mimeType, trashed)")
					.execute();

			for (File file : backupLists.getFiles())
				if (!file.getId().equals(keepId))
					drive.files().delete(file.getId()).execute();
		} catch (IOException e) {
			throw new BackupException("folder_create");
		}
	}

	/**
	 * Returns the created folder, or null when drive is unset or the request throws IOException.
	 */
	private File createFolder(String deviceName) {
		File backupFolder = null;
		try {
			if (drive != null) {
				File folderMetadata = new File()
						.setParents(Collections.singletonList("appDataFolder"))
						.setMimeType("application/vnd.google-apps.folder")
						.setName(deviceName);

				backupFolder = drive.files().create(folderMetadata).execute();
			}
		} catch (IOException e) {
			/* Ignore */
		}
		return backupFolder;
	}

	private File writeBackup(BackupObject backupObject, File directory) throws BackupException {
		try {
			if (drive == null) throw new BackupException("drive_api_connect");

			String fileName = "";
			// 0: playlist, 1: history, 2: search
			switch (backupObject.getBackupType()) {
				case 0:
					fileName = ((PlaylistBackupObject)backupObject).getSharedId().concat(serialSuffix);
					break;
				case 1:
					fileName = historyFileName;
					break;
				case 2:
					fileName = searchFileName;
					break;
			}
			File fileMetadata = new File();
			fileMetadata.setName(fileName);
			fileMetadata.setMimeType("application/java-serialized-object");
			fileMetadata.setParents(Collections.singletonList(directory.getId()));

			// The object is fully serialized into memory first and then uploaded as a single byte
			// array.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream objOut = new ObjectOutputStream(baos);
			objOut.writeObject(backupObject);
			objOut.flush();

			ByteArrayContent fileContent =
					new ByteArrayContent("application/java-serialized-object", baos.toByteArray());
			objOut.close();
			// Returns the file record Drive creates. An IO failure during serialization or upload
			// becomes create_file.
			return drive.files().create(fileMetadata, fileContent).execute();
		} catch (IOException e) {
			throw new BackupException("create_file");
		}
	}

	@Override
	public void onActivityResult(Intent data) {
		// The field is read once, so the null check and the call use the same listener even if
		// doFinally clears it in between.
		SignInFlow.SignInCallback listener = resultListener;
		if (listener != null)
			listener.onActivityResult(data);
	}

	@Override
	public void onCancel() {
		SignInFlow.SignInCallback listener = resultListener;
		if (listener != null)
			listener.onCancel();
	}
}
