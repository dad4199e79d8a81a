/*
 * Serializable backup payload of kind 0 describing one playlist: numeric id, shared id, title,
 * type and track array. toString writes the title on its own line, then each track's toString, one
 * per line.
 */
package com.app.backup.data;

public final class PlaylistBackupObject implements BackupObject {

    private static final long serialVersionUID = -1848724748068248427L;
    private final String mSharedId;
    private final String mTitle;
    private final int mType;
    private final int mBaseId;
    private final TrackBackupObject[] mTrackList;

    /**
     * Argument order differs from field order: the numeric id comes first and type comes last,
     * after the track array.
     */
    public PlaylistBackupObject(int id, String sharedId, String title, TrackBackupObject[] trackList,
                                int type) {
        mBaseId = id;
        mSharedId = sharedId;
        mTitle = title;
        mTrackList = trackList;
        mType = type;
    }

    public String getSharedId() {
        return mSharedId;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getType() {
        return mType;
    }

    public int getBaseId() {
        return mBaseId;
    }

    public TrackBackupObject[] getTrackList() {
        return mTrackList;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Playlist: ");
        builder.append(mTitle);
        builder.append( "\n");
        for (TrackBackupObject object : mTrackList) {
            builder.append(object.toString());
            builder.append( "\n");
        }
        return builder.toString();
    }

    @Override
    public int getBackupType() {
        // Kind 0 separates playlists from history (1) and search (2) payloads sharing
        // BackupObject.
        return 0;
    }
}
