package com.app.backup.drive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import b.a.d.i;
import b.a.e_2;
import b.a.n;
import b.a.o;
import b.a.p;
import b.a.q;
import b.a.u;
import b.a.v;
import b.a.x;

import com.app.App;
import com.app.Logger;
import com.app.backup.data.BackupItem;
import com.app.backup.data.BackupObject;
import com.app.backup.data.HistoryBackupObject;
import com.app.backup.data.PlaylistBackupObject;
import com.app.backup.data.SearchBackupObject;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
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

	
	private SignInFlow.SignInCallback resultListener;
	private Drive drive;

	private final String serialSuffix = ".ser";
	private final String historyFileName = "history" + serialSuffix;
	private final String searchFileName = "search" + serialSuffix;

	@Override
	public b.a.a_2 signIn(final Activity activity) {
		if (drive != null) return b.a.a_2.a();

		u<com.google.api.a.b.b.a.b.a.a_2> authorizeAccount = u.a(new x<com.google.api.a.b.b.a.b.a.a_2>() {
			@Override
			public void subscribe(final v<com.google.api.a.b.b.a.b.a.a_2> emitter) throws Exception {
				GoogleSignInAccount account = com.google.android.gms.auth.api.signin.a_2.a(App.instance.getApplicationContext());
				if (account != null)
					emitter.a(createCredential(account, App.instance.getApplicationContext()));
				else {
					if (activity != null) {
						final GoogleSignInOptions signInOptions =
								new GoogleSignInOptions.a_2(GoogleSignInOptions.f)
										.b()
										.a(new Scope(DriveScopes.DRIVE_APPDATA))
										.d();
						final com.google.android.gms.auth.api.signin.c_2 client =
								com.google.android.gms.auth.api.signin.a_2.a(activity, signInOptions);

						activity.startActivityForResult(client.a(), 105);

						/* The forwarder of authorization activity result. */
						resultListener = new SignInFlow.SignInCallback() {
							@Override
							public void onActivityResult(Intent data) {
								com.google.android.gms.auth.api.signin.a_2.a(data)
										.a(new com.google.android.gms.e.f<GoogleSignInAccount>() {
											@Override
											public void a(GoogleSignInAccount account) {
												emitter.a(createCredential(account, activity));
											}
										}).a(new com.google.android.gms.e.e() {
									@Override
									public void a(Exception e) {
										if (!emitter.b())
											emitter.a(new BackupException("send_intent"));
									}
								});
							}

							@Override
							public void onCancel() {
								if (!emitter.b())
									emitter.a(new BackupException("send_intent"));
							}
						};
					} else {
						if (!emitter.b())
							emitter.a((new BackupException("drive_api_connect")));
					}
				}
			}
		});

		return authorizeAccount.d(new b.a.d.g<com.google.api.a.b.b.a.b.a.a_2, e_2>() {
			@Override
			public e_2 apply(com.google.api.a.b.b.a.b.a.a_2 credential) throws Exception {
				return buildDrive(credential);
			}
		}).e(new b.a.d.a_2() {
			@Override
			public void run() throws Exception {
				resultListener = null;
			}
		});
	}

	private com.google.api.a.b.b.a.b.a.a_2 createCredential(
			GoogleSignInAccount account, Context context) {
		com.google.api.a.b.b.a.b.a.a_2 credential = com.google.api.a.b.b.a.b.a.a_2
				.a(context, Collections.singleton(DriveScopes.DRIVE_APPDATA));
		credential.a(account.d());
		return credential;
	}

	private b.a.a_2 buildDrive(final com.google.api.a.b.b.a.b.a.a_2 credential) {
		return b.a.a_2.a(new b.a.d_2() {
			@Override
			public void subscribe(b.a.b_2 emitter) throws Exception {
				drive = new Drive.Builder(
						com.google.api.a.a.a.a.a_2.a(),
						new com.google.api.a.d.a.a_2(),
						credential
				).build();
				emitter.aN_();
			}
		});
	}

	@Override
	public n<BackupObject> toBackupData(final List<BackupItem> rows) {
		return n.a(new p<BackupObject>() {
			@Override
			public void subscribe(o<BackupObject> emitter) throws Exception {
				if (drive != null) {
					try {
						for (BackupItem item : rows) {
							FileList fileList = drive.files().list()
									.setQ(String.format("'%s' in parents", item.getName()))
									.setSpaces("appDataFolder")
									.setFields("files(id, name, trashed)")
									.execute();
							for (File file : fileList.getFiles()) {
								if (emitter.b()) break;
								if (file == null) continue;
								if (file.getTrashed()) continue;

								BackupObject backup = readBackup(file);
								if (backup != null)
									emitter.a(backup);
							}
						}
						Logger.logInfo("GoogleDriveApi", "loadData complete");
						emitter.aT_();
					} catch (Exception e) {
						Logger.logException(this, e);
						if (emitter.b()) return;

						if (!(e instanceof BackupException))
							emitter.a(new BackupException("file_error"));
						else emitter.a(e);
					}
				} else
					if (!emitter.b())
						emitter.a(new BackupException("drive_api_connect"));
			}
		});
	}

	private BackupObject readBackup(File file) throws BackupException, IOException, ClassNotFoundException {
		if (drive == null) throw new BackupException("drive_api_connect");

		InputStream inputStream = drive.files().get(file.getId()).executeMediaAsInputStream();
		ObjectInputStream ois = new ObjectInputStream(inputStream);

		BackupObject backup;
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
	public n<BackupItem> fetchRemoteData() {
		return u.a(new x<FileList>() {
			@Override
			public void subscribe(v<FileList> emitter) throws Exception {
				if (drive != null) {
					try {
						emitter.a(drive.files().list()
								.setQ(String.format("mimeType = '%s' and '%s' in parents",
										"application/vnd.google-apps.folder",
										"appDataFolder"))
								.setSpaces("appDataFolder")
								.setFields("files(id, name, mimeType, trashed)")
								.execute());
					} catch (IOException e) {
						if (!emitter.b())
							emitter.a(new BackupException("folder_search"));
					}
				} else
					if (!emitter.b())
						emitter.a(new BackupException("drive_api_connect"));
			}
		}).c(new b.a.d.g<FileList, q<File>>() {
			@Override
			public q<File> apply(FileList lists) throws Exception {
				return n.a(lists.getFiles());
			}
		}).b(new i<File>() {
			@Override
			public boolean a(File file) throws Exception {
				return !file.getTrashed();
			}
		}).d(new b.a.d.g<File, BackupItem>() {
			@Override
			public BackupItem apply(File file) throws Exception {
				return new BackupItem(file.getId(), file.getName());

			}
		}).c();
	}

	@Override
	public b.a.a_2 uploadBackup(
			final List<BackupObject> backups,
			final String folderName
	) {
		b.a.a_2 uploadApply = null;
		return uploadApply.a(new b.a.d_2() {
			@Override
			public void subscribe(b.a.b_2 emitter) throws Exception {
				try {
					if (drive == null)
						throw new BackupException("drive_api_connect");

					deleteFolder(folderName);
					File directory = createFolder(folderName);
					if (directory == null || directory.getId() == null)
						throw new BackupException("folder_create");

					for (BackupObject backupObject : backups) {
						File backupFile = writeBackup(backupObject, directory);
						if (backupFile == null && !emitter.b())
							throw new BackupException("create_file");
					}

					emitter.aN_();
				} catch (Exception e) {
					if (!emitter.b())
						emitter.a(e);
				}
			}
		});
	}

	private void deleteFolder(String deviceName) throws BackupException {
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
				drive.files().delete(file.getId()).execute();
		} catch (IOException e) {
			throw new BackupException("folder_create");
		}
	}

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

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream objOut = new ObjectOutputStream(baos);
			objOut.writeObject(backupObject);
			objOut.flush();

			com.google.api.a.c.d_2 fileContent =
					new com.google.api.a.c.d_2("application/java-serialized-object", baos.toByteArray());
			objOut.close();
			return drive.files().create(fileMetadata, fileContent).execute();
		} catch (IOException e) {
			throw new BackupException("create_file");
		}
	}

	@Override
	public void onActivityResult(Intent data) {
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
