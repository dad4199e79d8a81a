/*
 * Reads the local SQLite track database into a stream of backup objects, and merges such objects
 * back into it without deleting anything. getBackupData emits, in order, a synthetic playlist of
 * tracks whose download state is READY, the search history, the play history, then one object per
 * user-visible playlist, and clears the mapper cache when the stream ends. applyBackup runs every
 * object through a type switch inside one transaction, and each insert helper first checks for an
 * existing row. The database field is shared by both paths and reassigned on every subscription,
 * and the values mapper is cleared after each insert.
 */
package com.app.backup.drive;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Action;

import com.app.Logger;
import com.app.Track;
import com.app.backup.data.BackupObject;
import com.app.backup.data.HistoryBackupObject;
import com.app.backup.data.PlaylistBackupObject;
import com.app.backup.data.SearchBackupObject;
import com.app.backup.data.TrackBackupObject;
import com.app.backup.data.TrackCursorMapper;
import com.app.backup.presenter.BackupPresenter;
import com.app.cache.TrackCache;
import com.app.data.source.PlaylistContract;
import com.app.tools.TrackDatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DriveBackupRepository implements BackupSource<BackupObject> {

  /**
   * Source of the readable and writable databases; a fresh handle is taken on each subscription.
   */
  private final TrackDatabaseHelper context;
  private final TrackCursorMapper trackMapper;
  private final ContentResolver contentResolver;
  /**
   * Builds the values for every insert; each insert helper calls clear() right after using it.
   */
  private final BackupValuesMapper valuesFactory;
  /**
   * Shared id of the synthetic local-tracks playlist, e.g. device name "My_Phone" gives
   * "local_tracks_My_Phone" and display name "My Phone"; restores match on this shared id.
   */
  private final String localTracksPlaylistId;
  private final String localTracksPlaylistName;
  /**
   * Set at subscribe time; applyBackupObject and its helpers read it from here rather than taking
   * it as a parameter.
   */
  private SQLiteDatabase database;

  public DriveBackupRepository(TrackDatabaseHelper context, TrackCursorMapper trackMapper, ContentResolver contentResolver,
                               BackupValuesMapper valuesFactory) {
    this.localTracksPlaylistId = "local_tracks_".concat(BackupPresenter.deviceName);
    this.localTracksPlaylistName = BackupPresenter.deviceName.replaceAll("[_]", " ");
    this.context = context;
    this.trackMapper = trackMapper;
    this.contentResolver = contentResolver;
    this.valuesFactory = valuesFactory;
  }

  @Override
  public Observable<BackupObject> getBackupData() {
    // Work runs once per subscriber, so each subscription re-reads the whole database.
    return Observable.create(new ObservableOnSubscribe<BackupObject>() {

      @Override
      public void subscribe(ObservableEmitter<BackupObject> emitter) throws Exception {
        Cursor cursor = null;
        try {
          Logger.logInfo("GoogleDriveApi", "get backup data database open");
          database = context.getReadableDatabase();

          // The first three items are always emitted, even when their tables are empty; playlists
          // follow.
          emitter.onNext(createLocalTracksPlaylist(database));
          emitter.onNext(createSearchBackupData(database));
          emitter.onNext(createHistoryBackupData(database));
          cursor = queryVisiblePlaylists(database);
          // An empty or missing cursor emits no playlist items, but the stream still completes.
          if (cursor != null && cursor.moveToFirst())
            do {
              emitter.onNext(readPlaylistBackup(cursor, database));
            } while (cursor.moveToNext());

          Logger.logInfo("GoogleDriveApi", "getBackupData complete");

          emitter.onComplete();
        } catch (Exception e) {
          Logger.logExceptionForTag("GoogleDriveApi", e);
          // Skips signalling an error to a subscriber that has already disposed.
          if (!emitter.isDisposed())
            emitter.onError(e);

        } finally {
          // Only the playlist cursor is closed here; each helper closes its own cursors.
          if (cursor != null)
            cursor.close();
        }

      }
    }).doFinally(new Action() {

      @Override
      public void run() throws Exception {
        trackMapper.clearCache();
      }
    });
  }

  /**
   * Distinct queries in _id order; an empty table yields an empty array, never null.
   */
  private BackupObject createSearchBackupData(SQLiteDatabase database) {
    Logger.logInfo("GoogleDriveApi", "createSearchBackupData");
    Cursor cursor = database.query(true, "search_history", new String[]{"search_query"},
        null, null, null, null, "_id ASC", null);
    String[] searchList = new String[0];
    int index = 0;
    if (cursor.moveToFirst()) {
      // The array is sized from getCount, so index stays within bounds for the do-while loop.
      searchList = new String[cursor.getCount()];
      do {
        searchList[index] = cursor.getString(cursor.getColumnIndex("search_query"));
        index++;
      } while (cursor.moveToNext());
    }
    cursor.close();
    return new SearchBackupObject(searchList);
  }

  /**
   * Every history row in _id order, each mapped with fromExternalCursor; an empty table yields an
   * empty array.
   */
  private BackupObject createHistoryBackupData(SQLiteDatabase database) {
    Logger.logInfo("GoogleDriveApi", "createHistoryBackupData");
    Cursor cursor = database.query("play_history", null, null, null, null, null,
        "_id ASC");
    int index = 0;
    TrackBackupObject[] historyList = new TrackBackupObject[0];
    if (cursor.moveToFirst()) {
      historyList = new TrackBackupObject[cursor.getCount()];
      do {
        historyList[index] = trackMapper.fromExternalCursor(cursor);
        index++;
      } while (cursor.moveToNext());
    }
    cursor.close();
    return new HistoryBackupObject(historyList);
  }

  @Override
  public Maybe<BackupObject> applyBackup(final List<BackupObject> backups) {
    Logger.logInfo("GoogleDriveApi", "applyBackup");
    return Maybe.create(new MaybeOnSubscribe<BackupObject>() {
      @Override
      public void subscribe(MaybeEmitter<BackupObject> emitter) throws Exception {
        if (backups.size() == 0) {
          emitter.onComplete();
        } else {
          database = context.getWritableDatabase();
          database.beginTransaction();

          BackupObject backupObject = backups.get(0);

          for (BackupObject backup : backups)
            applyBackupObject(backup);

          if (!emitter.isDisposed()) {
            database.setTransactionSuccessful();
            database.endTransaction();
            emitter.onSuccess(backupObject);
          } else {
            database.endTransaction();
          }
        }
      }
    });

  }

  /**
   * Type codes: 0 playlist, 1 play history, 2 search history; any other code is ignored.
   * Exceptions are logged and swallowed, so later objects still apply and writes already made for
   * this object stay in the transaction.
   */
  private void applyBackupObject(BackupObject backup) {
    try {
      switch (backup.getBackupType()) {
        case 0: {
          PlaylistBackupObject backupObject = (PlaylistBackupObject) backup;
          int playlistId = resolvePlaylistId(backupObject, database);
          int[] trackIds = resolveTrackIds(database, backupObject);
          for (int trackId : trackIds)
            linkTrackToPlaylist(playlistId, trackId, database);
          // Sent once per playlist, after all of its links are written.
          contentResolver.notifyChange(PlaylistContract.PlaylistTracksUri.CONTENT_URI, null);
          break;
        }
        case 1: {
          HistoryBackupObject historyBackupObject = (HistoryBackupObject) backup;
          applyHistoryBackup(historyBackupObject, database);
          break;
        }
        case 2: {
          SearchBackupObject searchBackupObject = (SearchBackupObject) backup;
          applySearchBackup(searchBackupObject, database);
          break;
        }
      }
    } catch (Exception e) {
      Logger.logExceptionForTag("GoogleDriveApi", e);
    }
  }

  /**
   * Only exact query strings not yet stored are inserted; a duplicate inside the backup is found
   * by the second lookup, because the first insert is visible within the same transaction.
   */
  private void applySearchBackup(SearchBackupObject backup, SQLiteDatabase database) {
    for (String value : backup.getSearchList())
      if (!searchExists(value, database))
        insertSearch(value, database);
  }

  private boolean searchExists(String value, SQLiteDatabase database) {
    Cursor cursor = database.query("search_history", new String[]{"_id"},
        "search_query = ?", new String[]{value}, null, null, null);
    boolean exists = cursor.moveToFirst();
    cursor.close();
    return exists;
  }

  private void insertSearch(String value, SQLiteDatabase database) {
    database.insert("search_history", null, valuesFactory.toSearchValues(value));
    valuesFactory.clear();
  }

  /**
   * Matches history on external_id against the backed-up track id, so tracks already present are
   * not repeated.
   */
  private void applyHistoryBackup(HistoryBackupObject backup, SQLiteDatabase database) {
    for (TrackBackupObject track : backup.getTrackList())
      if (!historyExists(track, database))
        insertHistory(track, database);
  }

  private boolean historyExists(TrackBackupObject track, SQLiteDatabase database) {
    Cursor cursor = database.query("play_history", new String[]{"_id"},
        "external_id = ?", new String[]{String.valueOf(track.getId())}, null,
        null, null);
    boolean exists = cursor.moveToFirst();
    cursor.close();
    return exists;
  }

  private void insertHistory(TrackBackupObject track, SQLiteDatabase database) {
    database.insert("play_history", null, valuesFactory.toTrackValues(track));
    valuesFactory.clear();
  }

  private int resolvePlaylistId(PlaylistBackupObject backupObject, SQLiteDatabase database) {
    // Built-in playlists (base id below 3, type 0) keep their own id.
    if (backupObject.getBaseId() < 3 && backupObject.getType() == 0) {
      return backupObject.getBaseId();
    } else {
      // Any other playlist is matched by shared id; -1 means no match, so a new row is created.
      int playlistId = findPlaylistIdBySharedId(backupObject, database);
      if (playlistId == -1) {
        // Appends the playlist after the current highest position, e.g. MAX(position) 4 gives 5.
        int lastPosition = 1;
        Cursor posCursor = database.query("playlist", new String[]{"MAX(position)"},
            null, null, null, null, null);
        if (posCursor.moveToFirst())
          lastPosition = posCursor.getInt(0);
        posCursor.close();
        // The new row id, cast to int, becomes the playlist id used for linking tracks.
        playlistId = (int) database.insert("playlist", null,
            valuesFactory.toPlaylistValues(backupObject, lastPosition + 1));
        valuesFactory.clear();
      }
      return playlistId;
    }
  }

  private int findPlaylistIdBySharedId(PlaylistBackupObject backupObject, SQLiteDatabase database) {
    Cursor cursor = database.query("playlist", new String[]{"_id"}, "shared_id = ?",
        new String[]{String.valueOf(backupObject.getSharedId())}, null, null, null);
    int id = -1;
    if (cursor.moveToFirst()) {
      id = cursor.getInt(cursor.getColumnIndex("_id"));
    }
    cursor.close();
    return id;
  }

  /**
   * Returns local row ids parallel to the backed-up track list, inserting tracks that are not yet
   * present; a null or empty list yields no ids and so no links.
   */
  private int[] resolveTrackIds(SQLiteDatabase database, PlaylistBackupObject backupObject) {
    TrackBackupObject[] trackList = backupObject.getTrackList();
    if (trackList == null || trackList.length == 0)
      return new int[0];

    // For base id 1, cached in-memory tracks are also marked selected.
    if (backupObject.getBaseId() == 1)
      enableTracks(trackList);

    int[] trackIds = new int[trackList.length];
    for (int i = 0; i < trackIds.length; i++) {
      TrackBackupObject track = trackList[i];
      trackIds[i] = findTrackId(database, track);
      if (trackIds[i] == -1)
        trackIds[i] = insertTrack(database, track);
    }

    return trackIds;
  }

  private int insertTrack(SQLiteDatabase database, TrackBackupObject track) {
    int trackId = (int) database.insert("tracks", null, valuesFactory.toLocalTrackValues(track));
    valuesFactory.clear();
    return trackId;
  }

  /**
   * Looks up the local _id by the external track_id; -1 when absent.
   */
  private int findTrackId(SQLiteDatabase database, TrackBackupObject track) {
    Cursor cursor = database.query("tracks", new String[]{"_id"}, "track_id = ?",
        new String[]{String.valueOf(track.getId())}, null, null, null);
    int id = -1;
    if (cursor.moveToFirst()) {
      id = cursor.getInt(cursor.getColumnIndex("_id"));
    }
    cursor.close();
    return id;
  }

  /**
   * Adds the pair only if it is missing, placing it after the playlist's last position, e.g.
   * existing positions 1 to 3 put the new track at 4.
   */
  private void linkTrackToPlaylist(int playlistId, int trackId, SQLiteDatabase database) {
    if (!isTrackInPlaylist(playlistId, trackId, database)) {
      Cursor posCursor = database.query("track_playlist", new String[]{"MAX(position)"},
          "playlist_id = ?", new String[]{String.valueOf(playlistId)}, null, null, null);
      int offset = 0;
      if (posCursor.moveToFirst())
        offset = posCursor.getInt(0);
      posCursor.close();
      database.insert("track_playlist", null,
          valuesFactory.toPlaylistTrackValues(trackId, playlistId, offset + 1));
      valuesFactory.clear();
    }
  }

  private boolean isTrackInPlaylist(int playlistId, int trackId, SQLiteDatabase database) {
    Cursor cursor = database.query("track_playlist", new String[]{"playlist_id"},
        "playlist_id" + " = ?" + " AND " + "track_id" + " = ?",
        new String[]{String.valueOf(playlistId), String.valueOf(trackId)}, null, null, null);
    boolean inPlaylist = cursor.moveToFirst();
    cursor.close();
    return inPlaylist;
  }

  /**
   * Reads only the cursor's current row and leaves it where it is; the playlist's tracks come from
   * separate queries.
   */
  private PlaylistBackupObject readPlaylistBackup(Cursor cursor, SQLiteDatabase database) {
    Logger.logInfo("GoogleDriveApi", "createPlaylistBackupObject");
    int id = cursor.getInt(cursor.getColumnIndex("_id"));
    String sharedId = cursor.getString(cursor.getColumnIndex("shared_id"));
    String name = cursor.getString(cursor.getColumnIndex("name"));
    int type = cursor.getInt(cursor.getColumnIndex("type"));
    return new PlaylistBackupObject(id, sharedId, name, loadPlaylistTracks(id, database), type);
  }

  /**
   * Base id 3 with type 1 keeps this playlist off the built-in path in resolvePlaylistId, so a
   * restore finds or creates it by shared id.
   */
  private PlaylistBackupObject createLocalTracksPlaylist(SQLiteDatabase database) {
    Logger.logInfo("GoogleDriveApi", "createLocalTracksPlaylist");
    TrackBackupObject[] trackList = queryTracks(database,
        "download_status = ?",
        new String[]{String.valueOf(Track.DownloadState.READY.ordinal())});
    return new PlaylistBackupObject(3, localTracksPlaylistId, localTracksPlaylistName, trackList, 1);
  }

  /**
   * Ids arrive in position order; ids whose track fails the where_from filter are dropped, so the
   * result can be shorter than the link count.
   */
  private TrackBackupObject[] loadPlaylistTracks(int playlistId, SQLiteDatabase database) {
    int[] trackIds = getPlaylistTrackIds(playlistId, database);
    List<TrackBackupObject> out = new ArrayList<TrackBackupObject>();
    for (int i = 0; i < trackIds.length; i++) {
      TrackBackupObject[] trackInfo = queryTracks(database, "_id = ?",
          new String[]{String.valueOf(trackIds[i])});
      if (trackInfo.length > 0)
        out.add(trackInfo[0]);
    }
    return out.toArray(new TrackBackupObject[out.size()]);
  }

  private TrackBackupObject[] queryTracks(SQLiteDatabase database, String where, String[] args) {
    // The query is always narrowed to tracks with where_from = 1.
    if (args != null) {
      // The copy leaves the caller's array untouched; the extra argument goes last to match the
      // placeholder appended last, e.g. "_id = ?" with ["7"] becomes "_id = ? AND where_from = ?"
      // with ["7", "1"].
      args = Arrays.copyOf(args, args.length + 1);
      args[args.length - 1] = String.valueOf(1);
    } else {
      args = new String[]{String.valueOf(1)};
    }

    if (!TextUtils.isEmpty(where))
      where = where.concat(" AND " + "where_from = ?");
    else
      where = "where_from = ?";

    Cursor cursor = database.query("tracks", new String[]{"track_id", "title",
            "artist", "artist_id", "for_search", "size",
            "bitrate", "duration", "image100", "image250",
            "download_enabled", "playback_enabled", "image_big", "image_local"},
        where, args, null, null, null);
    // Sized from getCount so every matched row gets a slot.
    TrackBackupObject[] tracks = new TrackBackupObject[cursor.getCount()];
    int index = 0;
    if (cursor.moveToFirst()) {
      do {
        tracks[index] = trackMapper.fromCursor(cursor);
        index++;
      } while (cursor.moveToNext());
    }
    cursor.close();
    return tracks;
  }

  /**
   * Only track_id is read; rows come back ordered by position so playlist order is kept.
   */
  private int[] getPlaylistTrackIds(int playlistId, SQLiteDatabase database) {
    Cursor idCursor = database.query("track_playlist", new String[]{"position", "track_id"},
        "playlist_id = ?", new String[]{String.valueOf(playlistId)}, null, null,
        "position ASC");
    int[] ids = new int[idCursor.getCount()];
    int index = 0;
    if (idCursor.moveToFirst()) {
      do {
        ids[index] = idCursor.getInt(idCursor.getColumnIndex("track_id"));
        index++;
      } while (idCursor.moveToNext());
    }
    idCursor.close();
    return ids;
  }

  /**
   * Only playlists flagged visible_for_user = 1 are backed up.
   */
  private Cursor queryVisiblePlaylists(SQLiteDatabase database) {
    return database.query("playlist", new String[]{"_id", "name",
            "shared_id", "type"}, "visible_for_user = ?",
        new String[]{"1"}, null, null, null);
  }

  /**
   * Looks each track up in TrackCache; tracks not in the cache are skipped.
   */
  public void enableTracks(TrackBackupObject[] tracks) {
    for (TrackBackupObject obj : tracks) {
      Track track = TrackCache.getInstance().getTrack(obj.getId(), 0L);
      if (track != null)
        track.setSelected(true);
    }
  }
}
