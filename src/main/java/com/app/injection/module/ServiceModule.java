/*
 * Hands out two objects held by App.instance, a FavoriteManager and a BackupTrigger, unchanged.
 */
package com.app.injection.module;

import com.app.App;
import com.app.backup.BackupTrigger;
import com.app.playlist.domain.FavoriteManager;

public class ServiceModule {

    FavoriteManager provideTrackManager() {
        return App.instance.getNetworkStateProvider();
    }

    BackupTrigger provideBackupManager() {
        return App.instance.getBackup();
    }
}
