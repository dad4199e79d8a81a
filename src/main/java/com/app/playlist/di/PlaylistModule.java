/*
 * Supplies the playlist graph's objects. Each method builds a new instance from its arguments,
 * except that the data source and the navigator read from the App.instance singleton. The
 * generated factories call these methods and throw when any of them returns null.
 */
package com.app.playlist.di;

import android.content.Context;

import com.app.App;
import com.app.analytics.EventLogger;
import com.app.backup.BackupTrigger;
import com.app.playlist.domain.FavoriteManager;
import com.app.dialog.repository.PlaylistDataSource;
import com.app.dialog.repository.PlaylistLocalDataSource;
import com.app.dialog.repository.PlaylistRepository;
import com.app.dialog.repository.PlaylistRepositoryImpl;
import com.app.playlist.ui.PlaylistContract;
import com.app.playlist.ui.PlaylistPresenter;
import net.solnoto.mobile.ui.dialog.DialogHelper;

public class PlaylistModule {

    PlaylistDataSource providePlaylistDataSource(Context context) {
        // The content resolver comes from App.instance, while the resources come from the injected
        // context.
        return new PlaylistLocalDataSource(App.instance.getContentResolver(), context.getResources());
    }

    PlaylistRepository providePlaylistRepository(FavoriteManager launchRouter, PlaylistDataSource dataSource) {
        // The arguments are passed in swapped order: data source first, then the favorite manager.
        return new PlaylistRepositoryImpl(dataSource, launchRouter);
    }

    PlaylistContract.Presenter providePlaylistPresenter(PlaylistRepository repository,
                                                        BackupTrigger backupTrigger,
                                                        DialogHelper navigator,
                                                        EventLogger analytics) {
        return new PlaylistPresenter(repository, backupTrigger, navigator, analytics);
    }

    DialogHelper provideUiNavigator() {
        // A null from getLoginView makes ProvideUiNavigatorFactory throw, which fails the whole
        // presenter build.
        return App.instance.getLoginView();
    }

}
