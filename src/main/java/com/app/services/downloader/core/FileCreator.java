/*
 * Contract for creating a new document in a folder, named from a FileNameInfo.
 */
package com.app.services.downloader.core;

import androidx.documentfile.provider.DocumentFile;

import java.io.IOException;

public interface FileCreator {

    DocumentFile createFile(DocumentFile targetLocation, FileNameInfo info) throws IOException;

}
