/*
 * Binding recipes for the backup graph, each called by the matching BackupModule_Provide…Factory.
 * TrackCursorMapper and GoogleDriveApi are built with no inputs. The repository combines
 * TrackDatabaseHelper.getInstance(c), the Context's ContentResolver, the mapper and a
 * BackupValuesMapper. GoogleDriveApi is handed out again as BackupSyncApi. The BackupPresenter
 * built from the sync API, repository, permission editor and PermissionChecker is handed out again
 * as BackupStarter.
 */
package com.app.backup.di.module;

import android.content.Context;

import com.app.backup.data.BackupItem;
import com.app.backup.data.BackupObject;
import com.app.backup.data.TrackCursorMapper;
import com.app.backup.drive.BackupSource;
import com.app.backup.drive.BackupSyncApi;
import com.app.backup.drive.BackupValuesMapper;
import com.app.backup.drive.DriveBackupRepository;
import com.app.backup.drive.GoogleDriveApi;
import com.app.backup.prefs.BackupPermission;
import com.app.backup.presenter.BackupController;
import com.app.backup.presenter.BackupPresenter;
import com.app.backup.presenter.BackupStarter;
import com.app.tools.PermissionChecker;
import com.app.tools.TrackDatabaseHelper;

public class BackupModule {

    TrackCursorMapper provideBackupDataSource() {
        return new TrackCursorMapper();
    }

    GoogleDriveApi provideBackupState() {
        return new GoogleDriveApi();
    }

    BackupSource<BackupObject> provideBackupRepository(Context c,
                                                    TrackCursorMapper source,
                                                    BackupValuesMapper state) {
        return new DriveBackupRepository(TrackDatabaseHelper.getInstance(c),
                source, c.getContentResolver(), state);
    }

    /**
     * Identity binding: anything asking for BackupSyncApi gets the very GoogleDriveApi object
     * passed in, with no wrapper.
     */
    BackupSyncApi<BackupObject, BackupItem> provideBackupSource(GoogleDriveApi task) {
        return task;
    }

    BackupStarter provideBackupTask(BackupController manager) {
        return manager;
    }

    BackupController provideBackupManager(BackupSyncApi<BackupObject, BackupItem> source,
                                       BackupSource<BackupObject> repository,
                                       BackupPermission.BackupPermissionEditor settings,
                                       PermissionChecker tools) {
        // The constructor takes its arguments in a different order from this method's parameters:
        // permission editor first, then sync API, repository and checker.
        return new BackupPresenter(settings, source, repository, tools);
    }

}
