/*
 * Groups track operations on the local track database and the content resolver: starting
 * downloads, deleting a track, and querying and removing its playlist links. deleteTrack chains
 * cleanup onto the Maybe from Track.deleteTrack. The row removal, download manager refresh and
 * broadcast therefore happen only when that Maybe is subscribed and succeeds with true. Some
 * actions also log analytics events carrying the track's display name.
 */
package com.app.playlist3;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.Maybe;
import io.reactivex.functions.Consumer;

import com.app.App;
import com.app.Track;
import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;
import com.app.backup.BackupTrigger;
import com.app.data.source.PlaylistTrackContract;
import com.app.services.DownloadManager;
import com.app.services.downloader.service.DownloadService;
import com.app.tools.TrackDatabaseHelper;
import com.app.tools.TrackDownloads;

public class PlaylistTrackRepository {
  private TrackDatabaseHelper database;
  private ContentResolver contentResolver;

  public PlaylistTrackRepository(TrackDatabaseHelper database,
                                 ContentResolver contentResolver) {
    this.database = database;
    this.contentResolver = contentResolver;
  }

  public void downloadTrack(Context context, Track track) {
      DownloadService.start(context, track);
  }

    /**
     * The click_download_track event is logged before the download is started, so it is recorded
     * whatever happens to the download afterwards.
     */
    public void downloadTrackWithOptions(Context context, Track track,
                                         String type, boolean isOneClick, BackupTrigger trigger, EventLogger eventLogger){
        StringCache eventProps = new StringCache();
        eventProps.put("track_name",track.getDisplayName());
        eventLogger.logEvent("click_download_track",eventProps);
        TrackDownloads.startDownload(context,track,type,isOneClick,trigger);
    }

  public Maybe<Boolean> deleteTrack(Track track,
                                  Context context) {
    // Nothing runs until the caller subscribes; a Maybe that completes empty or fails skips the
    // cleanup.
    return track.deleteTrack(context)
            .doOnSuccess((Consumer<Boolean>) aBoolean -> onTrackDeleted(track, aBoolean));
  }

  private void onTrackDeleted(Track track, Boolean aBoolean) throws Exception {
    // A false result leaves the database and download state untouched.
    if (aBoolean) {
      database.removeTrack(track);
      DownloadManager.getInstance().refresh();
      // The broadcast is sent after the row is removed and carries delete_track=true.
      LocalBroadcastManager.getInstance(App.instance).sendBroadcast(
              new Intent("com.rumuz.appPLAYER_STATUS_CHANGED_IN_LIST_FRAGMENT").putExtra("delete_track", true)
      );
    }
  }

  /**
   * Returns the _id and name of playlists marked visible_for_user = 1 that contain the track; the
   * caller owns the cursor and must close it.
   */
  public Cursor getPlaylistsContainingTrack(long trackId) {
    SQLiteDatabase database = this.database.getReadableDatabase();
    return database.rawQuery("SELECT _id, name FROM playlist " +
                    "INNER JOIN track_playlist ON playlist._id = playlist_id " +
                    "WHERE track_id = ? "
                    + " AND visible_for_user = ?",
            new String[]{
                    String.valueOf(trackId),
                    String.valueOf(1)
            });
  }

  /**
   * Deletes every playlist link of the track except the link to playlist_id 2, which is kept.
   */
  public void removeTrackFromPlaylists(long trackId) {
    database.getWritableDatabase().delete(
            "track_playlist",
            "track_id = ? AND playlist_id != ?",
            new String[]{
                    String.valueOf(trackId),
                    String.valueOf(2)
            });
  }

  public void removeFromPlaylist(long playlistId, Track track) {
      // Removing from playlist 1 also logs track_delete_favorite. For every playlist id, the
      // delete itself goes through the content resolver and matches on the track's row id.
      if (playlistId == 1L) {
          StringCache eventProps = new StringCache();
          eventProps.put("track_name", track.getDisplayName());
          App.instance.getEventLogger().logEvent("track_delete_favorite", eventProps);
      }
      contentResolver.delete(
              PlaylistTrackContract.PlaylistTrackColumns.contentUri,
              "playlist_id = ? AND track_id = ?",
              new String[]{
                      String.valueOf(playlistId),
                      String.valueOf(track.getRowId())
              }
      );
  }


}
