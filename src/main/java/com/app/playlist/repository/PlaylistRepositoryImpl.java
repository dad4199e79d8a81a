/*
 * Implements the playlist repository with two separate data paths: lookups query the playlist
 * table directly through the SQLite helper, while inserts go through the ContentResolver and the
 * playlist content URI. Both the helper and the resolver are set once in the constructor and
 * shared by the two methods.
 */
package com.app.playlist.repository;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.app.data.Playlist2;
import com.app.data.source.PlaylistContract;
import com.app.data.source.PlaylistValues;
import com.app.tools.TrackDatabaseHelper;

public class PlaylistRepositoryImpl implements PlaylistRepository {

  private TrackDatabaseHelper dbHelper;
  private ContentResolver resolver;

  public PlaylistRepositoryImpl(TrackDatabaseHelper dbHelper, ContentResolver resolver) {
    this.dbHelper = dbHelper;
    this.resolver = resolver;
  }

  @Override
  public Playlist2 getById(int id) {
    SQLiteDatabase reader = dbHelper.getReadableDatabase();
    Cursor cursor = reader.rawQuery("SELECT * FROM playlist WHERE _id = ? ", new String[]{String.valueOf(id)});
    // A playlist is built only when exactly one row matches; zero rows and several rows both go to
    // the else branch and return null.
    if (cursor.moveToFirst() && cursor.getCount() == 1) {
      long _id = cursor.getLong(cursor.getColumnIndex("_id"));
      String sharedId = cursor.getString(cursor.getColumnIndex("shared_id"));
      String name = cursor.getString(cursor.getColumnIndex("name"));
      String description = cursor.getString(cursor.getColumnIndex("description"));
      String coverUri = cursor.getString(cursor.getColumnIndex("image_path"));
      int color = cursor.getInt(cursor.getColumnIndex("color"));
      int type = cursor.getInt(cursor.getColumnIndex("type"));
      int position = cursor.getInt(cursor.getColumnIndex("position"));
      int version = cursor.getInt(cursor.getColumnIndex("version"));
      int last_modify = cursor.getInt(cursor.getColumnIndex("last_modify"));
      // Flag columns are stored as integers, and only the value 1 counts as true, so 0 or any
      // other number becomes false.
      boolean needDownload = cursor.getInt(cursor.getColumnIndex("need_download")) == 1;
      boolean visibleForUser = cursor.getInt(cursor.getColumnIndex("visible_for_user")) == 1;
      boolean needDownloadAgain = cursor.getInt(cursor.getColumnIndex("need_sync")) == 1;
      // The cursor is closed in both branches before returning, so the caller is not handed an
      // open cursor.
      cursor.close();
      return new Playlist2(_id,
          sharedId,
          name,
          description,
          coverUri,
          color,
          type,
          position,
          version,
          last_modify,
          needDownload,
          visibleForUser,
          needDownloadAgain
      );
    } else {
      cursor.close();
      return null;
    }
  }

  @Override
  public long insert(Playlist2 sp) {
    // On success the resolver returns the new row's URI, and its last path segment is parsed as
    // the id: a URI ending in /42 gives 42, while a null URI yields -1. A non-numeric segment
    // makes Long.parseLong throw NumberFormatException.
    Uri insertedUri = resolver.insert(PlaylistContract.PlaylistTracksUri.CONTENT_URI, PlaylistValues.serverPlaylistToValues(sp));
    if (insertedUri != null) {
      return Long.parseLong(insertedUri.getLastPathSegment());
    }
    return -1;
  }
}
