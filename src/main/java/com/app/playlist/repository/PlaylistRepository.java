/*
 * Contract for inserting a playlist and loading one by row id.
 */
package com.app.playlist.repository;

import com.app.data.Playlist2;

public interface PlaylistRepository {
  long insert(Playlist2 sp);

  Playlist2 getById(int id);
}
