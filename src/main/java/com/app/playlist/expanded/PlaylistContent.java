/*
 * Content that supplies a track list plus a view type number.
 */
package com.app.playlist.expanded;

import com.app.Track;

import java.util.List;

public interface PlaylistContent {

    List<Track> getTracks();

    int getViewType();
}
