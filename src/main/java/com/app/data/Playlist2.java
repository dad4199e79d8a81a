package com.app.data;

/**
 * A complete row of the playlist table, id included. It is read before a playlist is deleted, so
 * the playlist can be inserted again as it was (PlaylistValues.serverPlaylistToValues).
 */
public class Playlist2 {

    private final long id;
    private final String sharedId;
    private final String name;
    private final String description;
    private final String imagePath;
    private final int color;
    private final int type;
    private final int position;
    private final int version;
    private final long lastModify;
    private final boolean needDownload;
    private final boolean visibleForUser;
    private final boolean needSync;

    public Playlist2(long id, String sharedId, String name, String description, String imagePath,
                     int color, int type, int position, int version, long lastModify,
                     boolean needDownload, boolean visibleForUser, boolean needSync) {
        this.id = id;
        this.sharedId = sharedId;
        this.name = name;
        this.description = description;
        this.imagePath = imagePath;
        this.color = color;
        this.type = type;
        this.position = position;
        this.version = version;
        this.lastModify = lastModify;
        this.needDownload = needDownload;
        this.visibleForUser = visibleForUser;
        this.needSync = needSync;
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

    public String getImagePath() {
        return imagePath;
    }

    public int getColor() {
        return color;
    }

    public int getType() {
        return type;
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

    public boolean isNeedDownload() {
        return needDownload;
    }

    public boolean isVisibleForUser() {
        return visibleForUser;
    }

    public boolean isNeedSync() {
        return needSync;
    }
}
