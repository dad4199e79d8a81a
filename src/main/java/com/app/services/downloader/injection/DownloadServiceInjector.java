/*
 * Injection contract that supplies a DownloadService with its dependencies.
 */
package com.app.services.downloader.injection;

import com.app.services.downloader.service.DownloadService;

public interface DownloadServiceInjector {
    void inject(DownloadService downloadService);
}
