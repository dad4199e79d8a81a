/*
 * Pairs a playlist with its track list and exposes them as content with a fixed view type. Both
 * fields are final. getTracks returns the same list passed to the constructor, so later changes to
 * that list show through.
 */
package com.app.playlist.expanded;

import com.app.Track;
import com.app.data.Playlist;

import java.util.List;

public final class ExpandedPlaylist implements PlaylistContent {
    private final Playlist playlist;
    private final List<Track> tracks;
    private boolean changed = false;

    public ExpandedPlaylist(Playlist playlist, List<Track> tracks) {
        this.playlist = playlist;
        this.tracks = tracks;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    @Override
    public List<Track> getTracks() {
        return tracks;
    }

    public void markChanged() {
        changed = true;
    }

    @Override
    public String toString() {
        // Text form is the playlist name on the first line, then one track title per line.
        StringBuilder sb = new StringBuilder();
        sb.append("Expanded Playlis: ").append(playlist.getName()).append("\n");
        for (Track track: tracks) {
            sb.append(track.getTitle()).append("\n");
        }

        return sb.toString();
    }

    @Override
    public int getViewType() {
        return 1026;
    }
}
