/*
 * The presenter, attached with a live-set key, starts or cancels downloads, saves a set's tracks
 * or the whole set, and sets download-all for a key. The view answers by prompting for download or
 * removal, reporting disabled or in-progress downloads, toggling download state, capturing an
 * image and starting the download service.
 */
package com.app.livesets.presentation;

import com.app.Track;

import java.util.List;

public interface TracksContract {
    interface Presenter {
        void attach(View2 view, String liveSetId);
        void detach();
        void startDownload();
        void setDownloadAll(String liveSetId, boolean downloadAll);
        void saveLiveSet(String liveSetId, String liveSetName, String imagePath, List<Track> tracks, int artworkPos);
        void saveTracks(String liveSetId, List<Track> tracks);
        void cancelDownload();
    }

    interface View2 {
        void onDownloadAllClicked();
        void showRemoveDialog();
        void cancelDownloadTask();
        void onDownloadsChanged();
        void showDownloadDisabled();
        void showDownloadInProgress();
        void setDownloadState(boolean isInProgress);
        String captureImage();
        void hideMenuItems();
        void startDownloadService();
    }
}
