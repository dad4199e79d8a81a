package com.app.data.source;

/**
 * The built-in playlists, created with these fixed ids by TrackDatabaseHelper. Every other
 * playlist is one the user made (or a saved music set or live set).
 */
public final class PlaylistTypes {

    /** Favorites: tracks the user saved. */
    public static final long FAVORITES = 1L;
    /** The shuffled list of downloaded tracks, not shown among the playlists. */
    public static final long RANDOM = 2L;
    /** Tracks moved over from the VK library. */
    public static final long VK = 3L;

    private PlaylistTypes() {
    }

    /**
     * Only the user's own playlists can be renamed or deleted; the built-in ones keep their
     * names and ids.
     */
    public static boolean isEditable(long playlistId) {
        return playlistId > VK;
    }
}
