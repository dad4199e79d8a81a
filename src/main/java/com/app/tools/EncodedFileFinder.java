/*
 * Walks a directory tree depth first and gathers every file that FileTypeUtils.isEncryptedFile
 * accepts into the shared foundFiles list. findEncodedFiles clears that list before walking and
 * returns the same instance, so a later call also empties lists returned earlier.
 */
package com.app.tools;

import com.app.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EncodedFileFinder {

    List<File> foundFiles = new ArrayList<>();

    public void collectEncodedFiles(File folder) {
        File[] filesAndFolders = folder.listFiles();
        // listFiles returns null for a non-directory or on an I/O error, and the folder is then
        // skipped.
        if (filesAndFolders == null) {
            return;
        }
        for (File f : filesAndFolders) {
            if (f.isDirectory() && f.isAbsolute()) {
                Logger.logInfo("FileWalkerForFindEncode", f.getPath());
                collectEncodedFiles(f);
            } else if (f.isFile() && FileTypeUtils.isEncryptedFile(f)) {
                foundFiles.add(f);
            }
        }
    }

    public List<File> findEncodedFiles(File root) {
        foundFiles.clear();
        collectEncodedFiles(root);
        return foundFiles;
    }
}
