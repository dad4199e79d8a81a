/*
 * Turns storage locations into paths that start with a separator and have no trailing separator. A
 * path comes either from a document tree URI or from cutting a volume root off an absolute path,
 * and both routes end in normalizePath.
 */
package com.app.tools;

import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import com.app.StorageLocations;

import java.io.File;

public final class DocumentPathUtils {

    public static String getPathFromTreeUri(Uri uri) {
        if (Build.VERSION.SDK_INT < 21) {
            return File.separator;
        }
        return normalizePath(getTreeDocumentPath(uri));
    }

    /**
     * The first volume whose path prefixes the input wins, so the order from getVolumes matters.
     * For example, "/storage/emulated/0/Music/" under volume "/storage/emulated/0" gives "/Music",
     * and no match gives "/".
     */
    public static String getPathWithinVolume(String path){
        for (StorageLocations.StorageVolume volume : StorageLocations.getInstance().getVolumes()){
            if (path.startsWith(volume.getPath())){
                return normalizePath(path.substring(volume.getPath().length()));
            }
        }
        return normalizePath(File.separator);
    }

    private static String getTreeDocumentPath(Uri uri) {
        final String docId = DocumentsContract.getTreeDocumentId(uri);
        // For a tree id like "primary:Music", the second colon-separated piece, "Music", is
        // returned and later becomes "/Music". An id without a colon gives the separator.
        final String[] split = docId.split(":");
        return split.length >= 2 && split[1] != null ? split[1] : File.separator;
    }

    private static String normalizePath(String path) {
        if (path.endsWith(File.separator)) {
            path = path.substring(0, path.length() - 1);
        }
        if (!path.startsWith(File.separator)) {
            path = File.separator + path;
        }
        return path;
    }
}
