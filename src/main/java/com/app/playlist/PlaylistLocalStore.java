/*
 * Creates a playlist row through the Android ContentResolver and returns its new row id. The
 * playlist is built as a PlaylistUserInfo, turned into ContentValues by PlaylistValues, and
 * inserted at PlaylistContract.PlaylistTracksUri.CONTENT_URI. The id is then parsed from the row
 * uri that the insert returns.
 */
package com.app.playlist;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.app.data.source.PlaylistContract;
import com.app.data.source.PlaylistUserInfo;
import com.app.data.source.PlaylistValues;

public class PlaylistLocalStore {

  private ContentResolver contentResolver;

  public PlaylistLocalStore(ContentResolver contentResolver) {
    this.contentResolver = contentResolver;
  }

  public long insertPlaylist(String name, boolean isNeedDownloadPlaylist) {
    PlaylistUserInfo playlist = new PlaylistUserInfo(-1L, isNeedDownloadPlaylist, name);
    ContentValues playlistUserInfoValues = PlaylistValues.createPlaylistValues(playlist);

    // ContentUris.parseId reads the last path segment, so a returned uri ending in /42 yields 42.
    Uri inserted =
        contentResolver.insert(PlaylistContract.PlaylistTracksUri.CONTENT_URI, playlistUserInfoValues);
    // -1 when the provider did not return a row uri
    return (inserted != null) ? ContentUris.parseId(inserted) : -1L;
  }
}
