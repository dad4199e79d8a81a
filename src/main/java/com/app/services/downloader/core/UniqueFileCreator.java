/*
 * Creates a document in a folder under a cleaned, non-colliding name: the title is filtered and
 * cut, a counter suffix is found by probing the folder, and the MIME type is passed along for the
 * folder to use.
 */
package com.app.services.downloader.core;

import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import com.app.Logger;

import java.io.IOException;
import java.util.Locale;

public class UniqueFileCreator implements FileCreator {

    @Override
    public DocumentFile createFile(DocumentFile targetLocation, FileNameInfo info) throws IOException {
        // For title "My Song!" as mp3 with My_Song.mp3 already present, this gives
        // "My_Song(1).mp3".
        String fileName = buildFileName(info, targetLocation);
        // A folder adds the extension of a known MIME type itself (audio/mpeg gives .mp3), so the
        // name is passed without it there.
        if (MimeTypeMap.getSingleton().getExtensionFromMimeType(info.getMimeType()) != null) {
            fileName = fileName.substring(0, fileName.length() - info.getExtension().length() - 1);
        }
        DocumentFile file = targetLocation.createFile(info.getMimeType(), fileName);
        if (file == null) {
            throw new IOException("file create exception");
        }
        return file;
    }

    private String buildFileName(FileNameInfo track, DocumentFile file) {
        String title = sanitizeTitle(track);
        String extension = track.getExtension();
        return formatFileName(title, findFreeIndex(file, title, extension), extension);
    }

    private String formatFileName(String title, String suffix, String extension) {
        return String.format(Locale.getDefault(), "%s%s.%s", title, suffix, extension);
    }

    // Counts up until no file with the resulting name exists in the folder
    private String findFreeIndex(DocumentFile folder, String title, String extension) {
        // Index 0 means no suffix, so the bare name is probed first; every probe includes the
        // extension even if createFile later strips it.
        int suffixInt = 0;
        while (folder.findFile(formatFileName(title, suffixFor(suffixInt), extension)) != null) {
            suffixInt++;
        }
        return suffixFor(suffixInt);
    }

    private String suffixFor(int index) {
        return index == 0 ? "" : String.format(Locale.getDefault(), "(%d)", index);
    }

    private String sanitizeTitle(FileNameInfo info) {
        String title;
        try {
            String titleClear = info.getTitle();
            // Keeps only Latin and Cyrillic letters, digits, spaces and - ( ) _ . , so if nothing
            // is left the name is just the suffix and extension.
            titleClear = titleClear.replaceAll("[^a-zA-ZА-Яа-я0-9 \\-()_.,]+", "");
            titleClear = titleClear.replace(" ", "_");
            title = titleClear;
            // The 100-character cut applies to the title alone, before suffix and extension are
            // added.
            title = title.length() > 100 ? title.substring(0, 100) : title;
            title = title.trim();
        } catch (Exception e) {
            Logger.logException(this, e);
            title = info.getId();
        }
        return title;
    }

}
