package com.app;

import java.io.File;

/**
 * One row of the folder browser: a folder (or the link one level up) or a track found in it.
 */
public class FolderItem {

    private final File file;
    private final Track track;
    private final boolean upLink;

    public FolderItem(File folder) {
        this(folder, null, false);
    }

    public FolderItem(Track track) {
        this(track.getPath() != null ? new File(track.getPath()) : null, track, false);
    }

    private FolderItem(File file, Track track, boolean upLink) {
        this.file = file;
        this.track = track;
        this.upLink = upLink;
    }

    /** The row that leads to the parent of the folder shown. */
    public static FolderItem upLink(File parent) {
        return new FolderItem(parent, null, true);
    }

    public File getFile() {
        return file;
    }

    public Track getTrack() {
        return track;
    }

    public boolean isUpLink() {
        return upLink;
    }
}
