package com.app.data.source;

/**
 * What the user sets for a playlist on its screen: its name and whether its tracks are downloaded.
 */
public class PlaylistUserInfo {

    public final long id;
    public final boolean download;
    public final String name;

    public PlaylistUserInfo(long id, boolean download, String name) {
        this.id = id;
        this.download = download;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The download setting; callers store it in the playlist's need_download column.
     */
    public boolean getDescription() {
        return download;
    }
}
