/*
 * Serializable backup payload of kind 1 that wraps an array of tracks; toString prints the History
 * label followed by each track's text, one per line.
 */
package com.app.backup.data;

public final class HistoryBackupObject implements BackupObject {

    private static final long serialVersionUID = -1675836980058246897L;
    private final TrackBackupObject[] mTrackList;

    public HistoryBackupObject(TrackBackupObject[] trackList) {
        // Keeps the caller's array reference, so later changes to that array show through
        // getTrackList.
        mTrackList = trackList;
    }

    public TrackBackupObject[] getTrackList() {
        return mTrackList;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("History: ");
        for (TrackBackupObject object : mTrackList) {
            builder.append(object.toString());
            builder.append( "\n");
        }
        return builder.toString();
    }

    @Override
    public int getBackupType() {
        return 1;
    }
}
