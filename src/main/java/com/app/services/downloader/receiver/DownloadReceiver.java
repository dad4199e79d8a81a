/*
 * Process-wide handler of download results: coded results arriving through the
 * CommonResultReceiver reach onReceiveResult, which maps each code to a track action, a set-level
 * listener call or an analytics event. Track listeners are looked up in TrackCache by uid, and
 * DownloadManager is told when tracks change. Set listeners are kept per type string. destroy
 * detaches the receiver and clears the singleton, so the next getInstance builds a new one.
 */
package com.app.services.downloader.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.App;
import com.app.Logger;
import com.app.Track;
import com.app.Tools;
import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;
import com.app.backup.BackupTrigger;
import com.app.cache.TrackCache;
import com.app.services.CommonResultReceiver;
import com.app.services.DownloadManager;
import com.app.services.TrackResultHandler;

import java.util.HashMap;

public class DownloadReceiver extends TrackResultHandler {

    private static final String TAG = DownloadReceiver.class.getCanonicalName();

    private CommonResultReceiver resultReceiver;
    private static DownloadReceiver instance;

    /**
     * One listener per type; adding again with the same type replaces the earlier one.
     */
    private HashMap<String, DownloadListener> listeners = new HashMap<>();

    private BackupTrigger backupManager;
    private EventLogger analytics;

    /**
     * Double-checked creation: the unlocked read skips locking once an instance exists, and the
     * second read inside the lock stops two threads from each building one; the application
     * context is used, not the caller's.
     */
    public static DownloadReceiver getInstance(Context context) {
        DownloadReceiver result = instance;
        if (result == null) {
            synchronized (DownloadReceiver.class) {
                result = instance;
                if (result == null) {
                    result = new DownloadReceiver(context.getApplicationContext());
                    instance = result;
                }
            }
        }
        return result;
    }

    private DownloadReceiver(Context context) {
        // The superclass gets the downloader and the retry helper from the App.
        super(((App) context.getApplicationContext()).getDownloader(), ((App) context.getApplicationContext()).getDownloadRetry());
        App app = (App) context.getApplicationContext();
        // The receiver is built with a main-looper Handler and then pointed back at this object.
        resultReceiver = new CommonResultReceiver(new Handler(Looper.getMainLooper()));
        resultReceiver.setReceiver(this);
        backupManager = app.getBackup();
        analytics = app.getEventLogger();
    }

    public CommonResultReceiver getResultReceiver() {
        return resultReceiver;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // The superclass sees every code first; codes outside 200 to 207 get only that handling
        // and the debug log.
        super.onReceiveResult(resultCode, resultData);
        Logger.logDebug("DownloadReceiverResult", "resultCode - " + resultCode);
        switch (resultCode) {
            case 200:
                stopTrack(resultData.getString("extra_track_uid"));
                break;
            case 201:
                failTrack(resultData.getString("extra_track_uid"));
                // Analytics are sent only when the failure carries a message, together with
                // network type and operator name.
                if (resultData.getString("extra_fail_mes") != null) {
                    StringCache params = new StringCache();
                    params.put("error_msg", resultData.getString("extra_fail_mes"));
                    params.put("internet_type", Tools.getNetworkType());
                    params.put("operator_name", Tools.getNetworkOperatorName2());
                    analytics.logEvent("download_timeout_exception", params);
                    Logger.logDebug("DownloadReceiverResult", "failed download result: extra_fail_mes");
                }
                break;
            case 202:
                int progress = resultData.getInt("extra_progress");
                updateProgress(resultData.getString("extra_track_uid"), progress);
                // Logs only when progress is a multiple of 10, such as 30 but not 35.
                if (progress % 10 == 0) {
                    Logger.logInfo(TAG, "DownloadReceiver receive progress update " + progress);
                }

                break;
            case 203:
                completeTrack(resultData.getString("extra_track_uid", ""),
                        resultData.getString("extra_local_path", ""),
                        resultData.getString("extra_local_picture", ""));
                backupManager.countUserEvent();
                break;
            case 204:
                // After destroy, stopTrack and failTrack return at once because the instance field
                // is null.
                destroy();
                break;
            case 205:
                // Only this case checks resultData for null; then no listener is told, but the
                // backup event is still counted.
                if (resultData != null) {
                    notifySetDownloaded(resultData.getString("extra_set_type"));
                }
                backupManager.countUserEvent();
                break;
            case 206:
                stopTracks(resultData.getStringArray("extra_uid_array"));
                break;
            case 207:
                resumeQueued();
                break;
        }
    }

    @Override
    protected void resetTrack(Track track) {
        track.setDownloadState(Track.DownloadState.NOT_STARTED);
    }

    private void stopTracks(String[] uids) {
        for (int i = 0; i < uids.length; i++) {
            stopTrack(uids[i]);
        }
    }

    /**
     * Tells only the listener registered for this type; an unregistered type reaches none.
     */
    private void notifySetDownloaded(String type) {
        if (listeners != null) {
            DownloadReceiver.DownloadListener listener = listeners.get(type);
            if (listener != null) {
                // The set is done: its screen offers the download again.
                listener.onMusicSetDownloaded(true);
            }
        }
    }

    private void updateProgress(String uid, int progress) {
        // The object TrackCache returns for the uid receives the progress; an unknown uid is
        // ignored.
        com.app.services.downloader.DownloadListener listener = TrackCache.getInstance().getTrackByKey(uid);
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    private void completeTrack(String uid, String localPath, String localPicture) {

        // The broadcast is sent for every completion, before the track listener is told and even
        // when the uid is not cached.
        LocalBroadcastManager.getInstance(App.instance).sendBroadcast(new Intent("com.rumuz.appPLAYER_STATUS_CHANGED_IN_LIST_FRAGMENT")
                .putExtra("complete_download", true));

        com.app.services.downloader.DownloadListener listener = TrackCache.getInstance().getTrackByKey(uid);
        if (listener != null) {
            listener.notifyEvent(localPath, localPicture);
        }

        DownloadManager.getInstance().notifyTracksChanged();
    }

    /**
     * Every set listener is told first, then each cached track still QUEUED_FOR_DOWNLOAD is
     * restarted through onStart; tracks in other states are left alone.
     */
    public void resumeQueued() {
        if (listeners != null) {
            for (DownloadReceiver.DownloadListener listener : listeners.values()) {
                if (listener != null) {
                    listener.onMusicSetDownloaded(true);
                }
            }
        }

        for (Track track : TrackCache.getInstance().getCachedTracks()) {
            if (track.getDownloadState() != Track.DownloadState.QUEUED_FOR_DOWNLOAD) {
                continue;
            }
            track.onStart();
        }

        DownloadManager.getInstance().notifyTracksChanged();
    }

    private void failTrack(String uid) {
        // Skipped after destroy; otherwise a failure calls onStart on the uid's listener and
        // DownloadManager is told, even when the uid is not cached.
        if (instance == null) return;
        com.app.services.downloader.DownloadListener listener = TrackCache.getInstance().getTrackByKey(uid);
        if (listener != null) {
            listener.onStart();
        }
        DownloadManager.getInstance().notifyTracksChanged();
    }

    public void stopTrack(String uid) {
        // Like failTrack this does nothing after destroy; unlike it, DownloadManager is not
        // notified.
        if (instance == null) return;
        com.app.services.downloader.DownloadListener listener = TrackCache.getInstance().getTrackByKey(uid);
        if (listener != null) {
            listener.onFinish();
        }
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public void destroy() {
        // Clearing the field lets getInstance build a fresh receiver; getResultReceiver returns
        // null on this object from now on.
        instance = null;
        resultReceiver.clearReceiver();
        resultReceiver = null;
    }

    public void addListener(DownloadReceiver.DownloadListener listener, String type) {
        listeners.put(type, listener);
    }

    public void removeListener(String type) {
        listeners.remove(type);
    }

    public interface DownloadListener {
        void onMusicSetDownloaded(boolean isQueued);
    }
}
