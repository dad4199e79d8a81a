/*
 * Immutable, serializable snapshot of one track: ids, title, artist, search text, size, bitrate,
 * duration, image references and two enable flags. Playlist and history payloads carry arrays of
 * these, and TrackCursorMapper builds them from database rows.
 */
package com.app.backup.data;

import java.io.Serializable;

public final class TrackBackupObject implements Serializable {

    /**
     * Fixed serialVersionUID keeps serialized backups readable after recompiling, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -1848724748068246897L;
    private final int mId;
    private final String mTitle;
    private final String mArtist;
    private final int mArtistId;
    private final String mForSearch;
    /**
     * The external mapper leaves size null and turns an integer bitrate into its decimal text,
     * such as "320".
     */
    private final String mSize;
    private final String mBitrate;
    /**
     * Both mappers multiply a seconds value by 1000 before storing it here, so 180 seconds is
     * stored as 180000.
     */
    private final long mDuration;
    private final String mImage100;
    private final String mImage250;
    private final String mImageBig;
    /**
     * Null for tracks mapped from the external table.
     */
    private final String mImageLocal;
    /**
     * Both flags are true only when their source column holds exactly 1.
     */
    private final boolean isDownloadEnabled;
    private final boolean isPlaybackEnabled;

    public TrackBackupObject(int id, String title, String artist, int artistId, String forSearch,
                             String size, String bitrate, long duration, String image100, String image250,
                             String imageBig, String imageLocal, boolean isDownloadEnabled,
                             boolean isPlaybackEnabled) {
        mId = id;
        mTitle = title;
        mArtist = artist;
        mArtistId = artistId;
        mForSearch = forSearch;
        mSize = size;
        mBitrate = bitrate;
        mDuration = duration;
        mImage100 = image100;
        mImage250 = image250;
        mImageBig = imageBig;
        mImageLocal = imageLocal;
        this.isDownloadEnabled = isDownloadEnabled;
        this.isPlaybackEnabled = isPlaybackEnabled;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getArtist() {
        return mArtist;
    }

    public int getArtistId() {
        return mArtistId;
    }

    public String getForSearch() {
        return mForSearch;
    }

    public String getSize() {
        return mSize;
    }

    public String getBitrate() {
        return mBitrate;
    }

    public long getDuration() {
        return mDuration;
    }

    public String getImage100() {
        return mImage100;
    }

    public String getImage250() {
        return mImage250;
    }

    public String getImageBig() {
        return mImageBig;
    }

    public String getImageLocal() {
        return mImageLocal;
    }

    public boolean isDownloadEnabled() {
        return isDownloadEnabled;
    }

    public boolean isPlaybackEnabled() {
        return isPlaybackEnabled;
    }

    @Override
    public String toString() {
        // Shows only id, title and artist separated by spaces, e.g. "Track: 7 Song Band".
        return "Track: " + mId + " " + mTitle + " " + mArtist;
    }

}
