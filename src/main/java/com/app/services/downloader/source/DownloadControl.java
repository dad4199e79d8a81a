/*
 * An ActiveChecker whose state can also be set through setCancelled.
 */
package com.app.services.downloader.source;

import com.app.tools.settings.ActiveChecker;

public interface DownloadControl extends ActiveChecker {

    void setCancelled(boolean cancelled);
    
}
