/*
 * Lists one folder in the background: its subfolders sorted by name, and, when includeFiles is
 * set, its supported files sorted newest first, each published as a FolderItem through progress
 * updates. For each file the task first looks in the local database for a track with the same file
 * name, and otherwise builds a Track from the file and its metadata. Progress updates reach the
 * listener's onTrackFound. Completion reports the lookup count and the totals through onProgress,
 * and cancellation calls onStart. Only params[0] is used, as the folder path.
 */
package com.app.download;

import android.text.TextUtils;

import com.app.App;
import com.app.FolderItem;
import com.app.Logger;
import com.app.Track;
import com.app.TrackMetadata;
import com.app.tools.BackgroundTask;
import com.app.tools.FileTypeUtils;
import com.app.tools.TrackDatabaseHelper;
import com.app.tools.TrackParser;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class FolderScanTask extends BackgroundTask<String, FolderItem, Void> {

    private String folderPath;
    /**
     * Sum of each published file track's rating, parsed as a float.
     */
    private float totalDuration;
    private long totalSize;
    /**
     * Incremented once per database lookup, which happens once for each supported file, so it ends
     * as the number of supported files visited.
     */
    private int count;
    ProgressListener listener;
    private boolean includeFiles;

    @Override
    protected void onPostExecute(Void o) {
        reportFinished(o);
    }

    @Override
    protected void onProgressUpdate(FolderItem[] values) {
        publishTrack(values);
    }

    @Override
    protected Void doInBackground(String[] params) throws InterruptedException {
        return scanFolder(params);
    }

    public FolderScanTask(boolean includeFiles) {
        this.includeFiles = includeFiles;
    }

    protected Void scanFolder(String... params) {
        folderPath = params[0];
        File folderStartPoint = new File(folderPath);
        // listFiles returns null when the path is not a readable directory, which is why both
        // lists are null-checked.
        File[] folders = folderStartPoint.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });
        if (folders != null && folders.length > 0) {
            // Orders folders by name with String.compareTo, which is case-sensitive, so "Zed"
            // sorts before "abc".
            Arrays.sort(folders, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareFiles((File) lhs, (File) rhs);
                }

                public int compareFiles(File f1, File f2) {
                    return f1.getName().compareTo(f2.getName());
                }
            });
            for (File folder : folders) {
                // Cancellation is checked before each item, so a cancelled scan stops publishing
                // partway through the list.
                if (isCancelled()) {
                    break;
                }
                publishProgress(new FolderItem(folder));
            }
        }

        if (includeFiles) {
            File[] files = folderStartPoint.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isFile();
                }
            });
            if (files != null) {
                // newest files first
                Arrays.sort(files, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareFiles((File) lhs, (File) rhs);
                    }

                    public int compareFiles(File f1, File f2) {
                        // Larger lastModified values sort first, so a file modified at 2000 ms
                        // comes before one modified at 1000 ms.
                        if (f1.lastModified() > f2.lastModified()) {
                            return -1;
                        } else if (f1.lastModified() < f2.lastModified()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                for (File file : files) {
                    if (isCancelled()) {
                        break;
                    }
                    if (FileTypeUtils.isSupportedFile(file)) {
                        // The lookup key is the file name preceded by "%/"; for song.mp3 it is
                        // "%/song.mp3".
                        Track track = findTrackInDatabase("%/" + file.getName());
                        if (track == null) {
                            track = buildTrackFromFile(file);
                        }
                        try {
                            // A rating that is null or does not parse is logged and skipped, so
                            // one bad track does not stop the scan.
                            totalDuration += Float.parseFloat(track.getRating());
                        } catch (Exception e) {
                            Logger.logException(this, e);
                        }
                        publishProgress(new FolderItem(track));
                    }
                }
            }
        }
        return null;
    }

    protected void publishTrack(FolderItem... item) {
        if (listener != null) {
            if (!isCancelled()) {
                // Only the first item of each progress batch reaches the listener, and none does
                // after cancellation.
                listener.onTrackFound(item[0]);
            }
        }
        super.onProgressUpdate(item);
    }

    @Override
    protected void onCancelled() {
        if (listener != null) {
            // On cancellation the listener is notified through onStart.
            listener.onStart();
        }
        super.onCancelled();
    }

    protected void reportFinished(Void item) {
        if (listener != null) {
            if (!isCancelled()) {
                // Totals are reported only for a scan that was not cancelled.
                listener.onProgress(count, totalDuration, totalSize);
            }
        }
        super.onPostExecute(item);
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public interface ProgressListener {
        public void onProgress(int count, float totalDuration, long totalSize);
        public void onTrackFound(FolderItem item);
        public void onStart();
    }

    private Track buildTrackFromFile(File file) {
        Track track = new Track(3);
        track.setTitle(file.getName());
        track.setPath(file.getPath());
        // file size in megabytes
        String roundedFileSize = String.format(Locale.getDefault(),
                "%.0f", file.length() / 1048576f);
        // Replacing commas keeps the rating parseable by Float.parseFloat in scanFolder under
        // locales that use a comma separator.
        track.setRating(roundedFileSize.replace(",", "."));
        TrackMetadata metadata = new TrackMetadata(file.getAbsolutePath());
        // Metadata is copied only when TrackMetadata reports itself prepared; otherwise the track
        // keeps the file name as its title.
        if (metadata.isPrepared()) {
            track.setDurationText(metadata.getDuration());
            if (!TextUtils.isEmpty(metadata.getArtist())) {
                track.getArtist().setName(metadata.getArtist());
            }
            if (!TextUtils.isEmpty(metadata.getTitle())) {
                track.setTitle(track.cleanFileName(metadata.getTitle()));
            }
            track.setKey(TrackParser.readTrackIdFromFile(file.getAbsolutePath()));
        }
        // updateDuration is skipped for files that FileTypeUtils reports as encrypted.
        if (!FileTypeUtils.isEncryptedFile(file)) {
            track.updateDuration();
        }
        return track;
    }

    private Track findTrackInDatabase(String path) {
        // The counter is incremented before the query, so every lookup counts whether or not a
        // track is found.
        count++;
        TrackDatabaseHelper.TrackCursor trackCursor = App.instance
                .getLocalStorage().findTrackByLocalPath(path);
        Track track = null;
        if (trackCursor.moveToFirst()) {
            track = trackCursor.getCurrentTrack();
        }
        // Only the first matching row is used, and the cursor is closed on both the found and
        // not-found paths.
        trackCursor.close();
        return track;
    }
}
