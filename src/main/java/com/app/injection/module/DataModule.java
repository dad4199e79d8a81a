/*
 * Builds the data-layer objects for track storage, favorites and lyrics. Each method takes its
 * collaborators as arguments and returns a new instance.
 */
package com.app.injection.module;

import android.content.ContentResolver;

import com.app.App;
import com.app.analytics.EventLogger;
import com.app.backup.AutoBackupScheduler;
import com.app.constraints.rules.TrackPolicy;
import com.app.lyrics.source.LoggingLyricsSource;
import com.app.lyrics.source.LyricsRepository;
import com.app.lyrics.source.ResolverLyricsSource;
import com.app.playlist.domain.FavoriteManager;
import com.app.playlist.domain.TrackFavoriteManager;
import com.app.playlist.store.PlaylistTrackDataSource;
import com.app.playlist.store.SqlitePlaylistTrackDataSource;
import com.app.tools.TrackDatabaseHelper;

public class DataModule {

    PlaylistTrackDataSource provideSource(ContentResolver resolver, TrackDatabaseHelper helper,
                                          LyricsRepository lyricsSource) {
        return new SqlitePlaylistTrackDataSource(resolver, helper, lyricsSource);
    }

    FavoriteManager provideFavoriteManager(PlaylistTrackDataSource dataSource, AutoBackupScheduler backupScheduler,
                                           TrackPolicy trackPolicy, EventLogger eventLogger) {
        // AutoBackupScheduler is passed where TrackFavoriteManager expects a BackupTrigger, so it
        // must be assignable to that type.
        return new TrackFavoriteManager(dataSource, backupScheduler, trackPolicy, eventLogger);
    }

    LyricsRepository provideLyricsSource(ContentResolver resolver, EventLogger eventLogger) {
        // The analytics logger and lyrics cache come from App.instance, so App.instance must
        // already be set when this runs; only the resolver and event logger come from the caller.
        return new LyricsRepository(new LoggingLyricsSource(App.instance.getAnalyticsLogger(), eventLogger),
                new ResolverLyricsSource(resolver), App.instance.getLyricsCache());
    }
}
