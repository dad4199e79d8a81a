/*
 * Holds one mutable cancel flag behind DownloadControl; setCancelled stores it and isActive
 * returns that same stored value.
 */
package com.app.services.downloader.core;

import com.app.services.downloader.source.DownloadControl;

public class CancelState implements DownloadControl {

    private boolean cancelled;

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public boolean isActive() {
        return cancelled;
    }

}
