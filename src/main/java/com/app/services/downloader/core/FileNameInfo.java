/*
 * Supplies the extension, title, id and MIME type used to name a saved file.
 */
package com.app.services.downloader.core;

public interface FileNameInfo {

    String getExtension();

    String getTitle();

    String getId();

    String getMimeType();
}
