package com.app.services;

import android.os.Bundle;

import com.app.Track;
import com.app.cache.TrackCache;
import com.app.services.downloader.receiver.Throttle;

/**
 * Handles the download service's rejections: 208, the server refuses a track (it is reset and the
 * "download rejected" notice shown), and 209, the server asks to wait (the "try later" notice).
 * Each notice is throttled, so a whole refused set shows it once.
 */
public abstract class TrackResultHandler implements CommonResultReceiver.Receiver {

    private final Throttle rejectNotifier;
    private final Throttle retryNotifier;

    protected TrackResultHandler(Throttle rejectNotifier, Throttle retryNotifier) {
        this.rejectNotifier = rejectNotifier;
        this.retryNotifier = retryNotifier;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 208:
                Track track = resultData == null ? null
                        : TrackCache.getInstance().getTrackByKey(resultData.getString("extra_track_uid"));
                if (track != null) {
                    resetTrack(track);
                }
                rejectNotifier.notifyIfDue();
                break;
            case 209:
                retryNotifier.notifyIfDue();
                break;
        }
    }

    /**
     * Puts a refused track back to its state before the download was asked for.
     */
    protected abstract void resetTrack(Track track);
}
