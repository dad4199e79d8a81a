/*
 * Holds a backup's display name and path; the presenter checks the path against the device name.
 */
package com.app.backup.data;

public class BackupItem {

    private String name;
    private String path;

    public BackupItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
