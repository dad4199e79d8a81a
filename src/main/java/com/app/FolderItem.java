package com.app;

import java.io.File;

/**
 * One row of the folder browser: a folder or a track found in it. The entry that leads to the
 * parent folder is a folder item whose file is named "..".
 */
public class FolderItem {
    private final File file;
    private final Track track;

    public FolderItem(File file) {
        this.file = file;
        this.track = null;
    }

    public FolderItem(Track track) {
        this.file = track.getPath() != null ? new File(track.getPath()) : null;
        this.track = track;
    }

    /** The track of a track row, null for a folder. */
    public Track getTrack() {
        return track;
    }

    public File getFile() {
        return file;
    }

    public boolean isUpLink() {
        return track == null && file != null && "..".equals(file.getName());
    }
}
