package com.app.tools;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Finds the file behind a URI, for tracks opened from other apps.
 */
public final class UriUtils {

    private UriUtils() {
    }

    /**
     * Returns the absolute path of the file the URI points at, or null when it has none that can
     * be read (a stream from another app's provider, say). Handles file URIs, documents of the
     * primary external storage, the Downloads and media documents, and content URIs that have a
     * _data column.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":", 2);
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // "primary:Music/a.mp3" is Music/a.mp3 on the primary volume.
                    if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                    return null;
                case "com.android.providers.downloads.documents":
                    if (split.length == 2 && "raw".equalsIgnoreCase(split[0])) {
                        return split[1];
                    }
                    try {
                        Uri download = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        return getDataColumn(context, download, null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                case "com.android.providers.media.documents":
                    if (split.length == 2 && "audio".equals(split[0])) {
                        return getDataColumn(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Audio.Media._ID + " = ?", new String[]{split[1]});
                    }
                    return null;
                default:
                    return null;
            }
        }
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index != -1 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            // A provider without a _data column, or one we may not read.
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }
}
