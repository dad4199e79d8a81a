package com.app.data;

import com.app.data.source.PlaylistValues;
import com.app.model.musicset.MusicSetBean;

import java.util.UUID;

/**
 * A row of the playlist table as it is written; PlaylistValues turns it into insert values. An id
 * or position of -1 means "not set": the key is then left out and the database or the provider
 * assigns it.
 */
public class PlaylistRecord {

    /** Playlists the app creates for the user: user playlists, saved music sets and live sets. */
    private static final int TYPE_USER = 1;

    private long id = -1L;
    private final String sharedId;
    private final String name;
    private String description;
    private final int color;
    private String imagePath;
    private int position = -1;
    private int version;
    private long lastModify;
    private final int type;
    private final boolean visibleForUser;
    private final boolean needDownload;
    private final boolean needSync;

    /**
     * A built-in playlist with a fixed id and position.
     */
    public PlaylistRecord(long id, String sharedId, String name, int color, int position, int type,
                          boolean visibleForUser, boolean needDownload, boolean needSync) {
        this.id = id;
        this.sharedId = sharedId;
        this.name = name;
        this.color = color;
        this.position = position;
        this.type = type;
        this.visibleForUser = visibleForUser;
        this.needDownload = needDownload;
        this.needSync = needSync;
    }

    /**
     * A new playlist; its id and position are assigned when it is inserted.
     */
    public PlaylistRecord(String sharedId, String name, int color, int type, boolean visibleForUser,
                          boolean needDownload, boolean needSync) {
        this.sharedId = sharedId;
        this.name = name;
        this.color = color;
        this.type = type;
        this.visibleForUser = visibleForUser;
        this.needDownload = needDownload;
        this.needSync = needSync;
    }

    /**
     * The playlist a downloaded live set is kept in. The description holds the set's key
     * ("live_" plus its id), the one findPlaylistId looks the playlist up by later.
     */
    public static PlaylistRecord create(String key, String name, String imagePath) {
        return create(key, name, imagePath, true);
    }

    private static PlaylistRecord create(String key, String name, String imagePath, boolean needDownload) {
        PlaylistRecord record = new PlaylistRecord(UUID.randomUUID().toString(), name,
                PlaylistValues.pickRandomColor(), TYPE_USER, true, needDownload, true);
        record.description = key;
        record.imagePath = imagePath;
        return record;
    }

    /**
     * The playlist a downloaded music set is kept in. The description holds the set's id, which
     * MusicSetFragment looks the playlist up by; the cover is set by the caller. The set's download
     * queues its tracks under the set's id, so the playlist does not download what is added to it.
     */
    public static PlaylistRecord fromMusicSet(MusicSetBean musicSet) {
        return create(String.valueOf(musicSet.getId()), musicSet.getName(), null, false);
    }

    public long getId() {
        return id;
    }

    public String getSharedId() {
        return sharedId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getColor() {
        return color;
    }

    public String getImagePath() {
        return imagePath;
    }

    /** The cover, a path of an image file on the device. */
    public void setImage(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setCoverImage(String imagePath) {
        setImage(imagePath);
    }

    public int getPosition() {
        return position;
    }

    public int getVersion() {
        return version;
    }

    public long getLastModify() {
        return lastModify;
    }

    public int getType() {
        return type;
    }

    public boolean isVisibleForUser() {
        return visibleForUser;
    }

    public boolean isNeedDownload() {
        return needDownload;
    }

    public boolean isNeedSync() {
        return needSync;
    }
}
