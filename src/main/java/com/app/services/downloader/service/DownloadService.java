/*
 * Runs a queue of track downloads as a started Android service, with the queue kept as track and
 * queue rows in DownloaderContentProvider. The static helpers write those rows and send intents
 * whose "command" extra onStartCommand dispatches on. updateDownloadQueue reads queued rows into
 * free slots; startDownload fetches a link when a track has none, and requestLink then runs a
 * DownloadTrackTask. The task reports back through the listener methods, which update the rows,
 * the counters and the ResultReceiver. releaseTrack drops the finished track, refills the slots
 * and stops the service once downloadTasks is empty. downloadTasks, trackTypes, loadedCount and
 * allCount are the state these paths share.
 */
package com.app.services.downloader.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.app.App;
import com.app.AppLog;
import com.app.Tools;
import com.app.Track;
import com.app.api.ApiError;
import com.app.api.model.ContentRightsResponse;
import com.app.constraints.ConstraintRules;
import com.app.constraints.rules.Ranker;
import com.app.download.DownloadTrackTask;
import com.app.download.EncryptedCopier;
import com.app.services.ConstraintRulesMapper;
import com.app.services.downloader.DownloaderContentProvider;
import com.app.services.downloader.core.DocumentWriter;
import com.app.services.downloader.core.FileCreator;
import com.app.services.downloader.receiver.DownloadReceiver;
import com.app.services.downloader.source.StreamSource;
import com.app.tools.BulkInsertHandler;
import com.app.tools.FileTypeUtils;
import com.app.tools.TrackDatabaseHelper;
import com.app.tools.rules.StorageLocations;
import com.rumuz.app.R;

import androidx.documentfile.provider.DocumentFile;

import dagger.Lazy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Each DownloadTrackTask gets this service as its listener, so progress, success, cancel, failure
 * and rate limiting of every running download come back to the methods below.
 */
public class DownloadService extends Service implements DownloadTrackTask.DownloadListener {

    /**
     * Values of the "command" intent extra. A missing extra reads as 0, which matches no case, so
     * such an intent only clears isFirstCommand.
     */
    private static final int COMMAND_REGISTER_RECEIVER = 101;
    private static final int COMMAND_UNREGISTER_RECEIVER = 102;
    private static final int COMMAND_DOWNLOAD_TRACK = 103;
    private static final int COMMAND_CANCEL_DOWNLOAD_TRACK = 104;
    private static final int COMMAND_CANCEL_DOWNLOAD_SET = 105;
    private static final int COMMAND_ACTIVITY_STARTED = 106;
    private static final int COMMAND_DOWNLOAD_SET = 107;
    private static final int COMMAND_WIFI_ONLY = 108;
    /**
     * Keyed by track.getKey(). A key maps to null while its link is still being fetched, and that
     * null entry still takes one of the three slots counted in updateDownloadQueue. requestLink
     * uses the presence of the key to tell whether the track was cancelled meanwhile.
     */
    private HashMap<String, DownloadTrackTask> downloadTasks;
    // track uid -> set type of the set the track is downloaded with
    private HashMap<String, String> trackTypes;

    NotificationManager notificationManager;
    private DownloadNotifier notifier;
    /**
     * While true, the download commands do not add to allCount, because initAllCount in onCreate
     * has already counted every queued row, including the rows the first command was sent for.
     */
    private boolean isFirstCommand = true;
    private int loadedCount = 0;  // sum of completed download operations
    private int allCount = 0; // all songs in list

    /**
     * Gets the events as result codes: 200 reset or cancel, 201 failure, 202 progress, 203
     * complete, 204 queue finished, 205 set finished, 206 cancelled uids, 207 idle after an error,
     * 208 rejected track, 209 rate limited. While it is null, events are dropped.
     */
    private ResultReceiver resultReceiver;

    // Set by the downloader component (DownloadServiceMembersInjector) in onCreate
    private Lazy<DocumentWriter<EncryptedCopier.TransformingOutputStream, DocumentFile>> documentWriter;
    private Lazy<FileCreator> fileCreator;
    private StreamSource<Track> trackSource;
    private Ranker<ConstraintRules> constraintRanker;
    /**
     * Holds the pending link fetches so onDestroy can dispose them and no callback runs after the
     * service stops.
     */
    private final CompositeDisposable linkRequests = new CompositeDisposable();
    /**
     * Defaults to false in each new service instance until a COMMAND_WIFI_ONLY intent arrives;
     * read in requestLink before each task starts.
     */
    private boolean wifiOnly;

    public void setDocumentWriter(Lazy<DocumentWriter<EncryptedCopier.TransformingOutputStream, DocumentFile>> documentWriter) {
        this.documentWriter = documentWriter;
    }

    public void setFileCreator(Lazy<FileCreator> fileCreator) {
        this.fileCreator = fileCreator;
    }

    public void setTrackSource(StreamSource<Track> trackSource) {
        this.trackSource = trackSource;
    }

    public void setConstraintRanker(Ranker<ConstraintRules> constraintRanker) {
        this.constraintRanker = constraintRanker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.log("DownLoadService", "onCreate");
        // Injection has to come before updateDownloadQueue, because startDownload uses trackSource
        // and requestLink uses fileCreator, documentWriter and constraintRanker.
        App.instance.getDownloaderComponent().inject(this);
        downloadTasks = new HashMap<>(20);
        trackTypes = new HashMap<>();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notifier = new DownloadNotifier(this, new DownloadChannel(this).getChannelId());
        // Fills up to three slots from the stored queue at once. If no row comes back,
        // updateDownloadQueue calls stopSelf.
        updateDownloadQueue();
        // Counts every queued row, not only the ones started: with five rows queued and three
        // started, allCount is 5.
        initAllCount();
        AppLog.log("BUG_DownLoadService", "onCreate: AllCount = " + allCount);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.log("BUG_DownLoadService", "onStartCommand intent = " + intent);
        AppLog.log("BUG_DownLoadService", "AllCount = " + allCount);

        // A null intent or one with no extras returns START_NOT_STICKY, so the system does not
        // recreate the service after killing it.
        if ((intent == null) || (intent.getExtras() == null)) {
            isFirstCommand = false;
            return START_NOT_STICKY;
        }
        Bundle extras = intent.getExtras();
        int command = intent.getIntExtra("command", 0);

        switch (command) {
            case COMMAND_REGISTER_RECEIVER:
                AppLog.log("DownLoadService", "COMMAND_REGISTER_RECEIVER");
                resultReceiver = intent.getParcelableExtra("receiver");
                // Returns before isFirstCommand is cleared. The register and Wi-Fi intents that
                // helpers send ahead of a download command therefore leave that command counted as
                // the first one.
                return START_NOT_STICKY;

            case COMMAND_UNREGISTER_RECEIVER:
                AppLog.log("DownLoadService", "COMMAND_UNREGISTER_RECEIVER");
                resultReceiver = null;
                break;

            case COMMAND_DOWNLOAD_TRACK:
                AppLog.log("DownLoadService", "COMMAND_DOWNLOAD_TRACK");

                // Example: the service is not running and one track is queued; onCreate counts its
                // row, so allCount is 1, and this skip keeps it from becoming 2.
                if (!isFirstCommand) {

                    AppLog.log("BUG_DownLoadService", "Увеличим количество загрузок");
                    incrementAllCount(); //+1
                    updateNotification();
                }

                updateDownloadQueue();
                AppLog.log("BUG_DownLoadService", "AllCount = " + String.valueOf(allCount));
                break;

            case COMMAND_CANCEL_DOWNLOAD_TRACK:
                AppLog.log("DownLoadService", "COMMAND_CANCEL_DOWNLOAD_TRACK");
                // Carried as a parcelable by buildTrackIntent; without it the intent is ignored.
                Track track = extras.getParcelable("track");
                if (track == null) {
                    return START_NOT_STICKY;
                }
                // The count is lowered and the receiver gets 200 before cancelTask deletes the
                // rows. cancelTask then frees the slot and refills it, or stops the service.
                decrementAllCount();
                updateNotification();
                sendSuccessEvent(track);
                cancelTask(track);
                break;

            case COMMAND_CANCEL_DOWNLOAD_SET:
                AppLog.log("DownLoadService", "COMMAND_CANCEL_DOWNLOAD_SET");
                // Every task and queued row stored under this set type is stopped or deleted by
                // cancelSet.
                String setType = intent.getStringExtra("set_type");
                cancelSet(setType);
                break;

            case COMMAND_ACTIVITY_STARTED:
                AppLog.log("DownLoadService", "COMMAND_ACTIVITY_STARTED");
                break;
            case COMMAND_DOWNLOAD_SET:
                AppLog.log("DownLoadService", "COMMAND_DOWNLOAD_SET");
                // Number of tracks the sender queued. With the extra missing it is 0, and the
                // queue is still refilled.
                int trackToDownloadCount = intent.getIntExtra("set_track_count", 0);
                if (!isFirstCommand) {
                    addToAllCount(trackToDownloadCount);
                    updateNotification();
                }

                updateDownloadQueue();
                break;
            case COMMAND_WIFI_ONLY:
                wifiOnly = intent.getBooleanExtra("wifi_only", false);
                return START_NOT_STICKY;
        }
        // Reached by every command that does not return early, including COMMAND_ACTIVITY_STARTED
        // and COMMAND_UNREGISTER_RECEIVER.
        isFirstCommand = false;
        return START_NOT_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        AppLog.log("DownLoadService", "onBind");

        // Binding is not supported; clients reach the service only through startService intents
        // and the ResultReceiver.
        return null;
    }

    @Override
    public void onDestroy() {
        AppLog.log("DownLoadService", "onDestroy");

        // Code 204 tells the receiver the queue has ended, whichever path stopped the service.
        if (resultReceiver != null) {
            resultReceiver.send(204, null);
        }
        linkRequests.dispose();

        super.onDestroy();
    }

    @Override
    public void onDownloadProgress(Track track, int progress) {
        sendProgressEvent(track, progress);
        // Only a queue of exactly one track shows that track's own progress in the notification.
        // It passes -100 where updateNotification passes the queue total.
        if (allCount == 1) {
            if (progress % 20 == 0) {
                AppLog.log("DownLoadService", "onProgress for only one track");
            }
            notifier.showNotification(progress, -100);
        }
    }

    @Override
    public void onDownloadSucceeded(Track track, long firstChipId) {
        AppLog.log("DownLoadService", "Скачался трек " + track.getDisplayName() + " file: " + track.getPath());
        // Counted before the row update so the count can be taken back if the update matches no
        // row.
        loadedCount++;
        Uri uri = ContentUris.withAppendedId(DownloaderContentProvider.TRACKS_URI, track.getRowId());
        track.setDownloadState(Track.DownloadState.READY);
        // Stores the READY state for the row with this rowId; result is the number of rows
        // changed.
        int result = getContentResolver().update(uri, TrackDatabaseHelper.trackContentValues(track), null, null);

        AppLog.log("DownLoadService", "UPDATE AFTER COMPLETE: " + result);
        // No row changed: the downloaded file is deleted, the count is undone and the receiver
        // gets 200. The track is then released with its queue row kept.
        if (result < 1) {
            loadedCount--;
            Tools.deleteFile(track.getPath());
            sendSuccessEvent(track);
            releaseTrack(track, true);
            return;
        }

        // The receiver gets 203 with the file details before removeTrack deletes the queue row and
        // refills the slots.
        sendCompleteEvent(track, firstChipId);
        removeTrack(track);

    }

    @Override
    public void onDownloadCancelled(Track track) {
        AppLog.log("DownLoadService", "Отмена скачивания трека" + track.getDisplayName());
        // Does nothing once the key has left downloadTasks, so a track whose cancel already went
        // through cancelTask or cancelSet is not deleted and reported a second time.
        if (downloadTasks.get(track.getKey()) != null) {
            Uri uri = ContentUris.withAppendedId(DownloaderContentProvider.TRACKS_URI, track.getRowId());
            updateNotification();
            // Deletes the track row itself; allCount is not lowered here, only redrawn.
            getContentResolver().delete(uri, null, null);
            sendSuccessEvent(track);
            removeTrack(track);
        }

    }

    @Override
    public void onDownloadFailed(Track track, String errorMessage) {

        AppLog.log("DownLoadService", "Не смогли скачать трек" + track.getDisplayName());

        // Running out of space stops the whole queue instead of just this track. errorMessage has
        // to be non-null, since contains is called on it directly.
        if (errorMessage.contains("ENOSPC")) {
            String errorMesage = DownloadService.this.getResources().getString(R.string.downloader_notification_error_no_free_space);
            reportError(errorMesage);
            return;
        }

        // The network check comes before the forbidden check. The NO_DATA string is the message
        // startDownload passes when a link fetch fails with an error that is not an ApiError.
        if (!Tools.isNetworkAvailable(this) || errorMessage.equals(getResources().getString(R.string.ZException_NO_DATA))) {
            reportError(getResources().getString(R.string.downloader_notification_error_no_internet));
            return;
        }

        // Only this track is dropped, through onDownloadCancelled, which acts only while its key
        // is still in downloadTasks; the rest of the queue goes on.
        if (errorMessage.equalsIgnoreCase("download_forbidden")) {
            Toast.makeText(DownloadService.this, String.format(App.instance.getResources().getString(R.string.track_is_blocked_for_download), track.getTitle()), Toast.LENGTH_LONG).show();
            onDownloadCancelled(track);
            return;
        }

        AppLog.log("DownLoadService", "Интернет доступен");

        // The FAILED_LAST_DOWNLOAD state is what restartFailedDownloads and downloadTrack look for
        // to queue the track again.
        track.setDownloadState(Track.DownloadState.FAILED_LAST_DOWNLOAD);
        Uri uri = ContentUris.withAppendedId(DownloaderContentProvider.TRACKS_URI, track.getRowId());
        getContentResolver().update(uri, TrackDatabaseHelper.trackContentValues(track), null, null);
        updateNotification();

        sendFailEvent(track, errorMessage);

        // keepRecord true keeps the queue row, so a later restart finds the track without a new
        // queue row.
        releaseTrack(track, true);
    }

    /**
     * Stops the whole queue: queued rows turn into failures, running tasks are cancelled and the
     * receiver gets 207. The service then stops without the complete notification.
     */
    private void reportError(String errorMesage) {
        int cancelled = cancelQueuedTracks();
        notifier.showErrorNotification(errorMesage, loadedCount, allCount, cancelled);
        sendQueueIdle();
        releaseTrack(null, true);
    }

    // Marks all queued tracks as failed and stops the running tasks
    private int cancelQueuedTracks() {
        // Turns every QUEUED_FOR_DOWNLOAD row into FAILED_LAST_DOWNLOAD, so restartFailedDownloads
        // can queue them again. The count of changed rows goes to the error notification.
        ContentValues cv = new ContentValues();
        cv.put("download_status", Track.DownloadState.FAILED_LAST_DOWNLOAD.ordinal());
        String selection = "download_status" + " = ?";
        int result = getContentResolver().update(DownloaderContentProvider.TRACKS_URI, cv, selection,
                new String[]{String.valueOf(Track.DownloadState.QUEUED_FOR_DOWNLOAD.ordinal())});
        AppLog.log("DownLoadService", "Отменено " + result + " треков");

        // Null values are tracks still waiting for a link; they have no task to cancel. When their
        // link arrives, requestLink no longer finds the key and releases them.
        for (Map.Entry<String, DownloadTrackTask> pair : downloadTasks.entrySet()) {
            if (pair.getValue() != null) {
                (pair.getValue()).cancel(true);
            }
        }
        // Emptied so the callbacks of the cancelled tasks find no key and do nothing.
        downloadTasks.clear();

        return result;
    }

    @Override
    public void onRateLimited() {
        // The server asks for a captcha: the running tasks stop, the queued rows stay queued for
        // the next start, and the receiver hears that the queue is idle.
        for (DownloadTrackTask task : downloadTasks.values()) {
            // Null entries are link fetches in flight; clearing the map below makes requestLink
            // drop them when they return.
            if (task != null) {
                task.cancel(true);
            }
        }
        downloadTasks.clear();
        // A null track sends 209 with an empty bundle instead of a track uid.
        sendRejectedEvent(null, 209);
        sendQueueIdle();
        releaseTrack(null, true);
    }

    private void incrementAllCount() {
        addToAllCount(1);
    }

    /**
     * Adds to allCount with no bound check; the decrement helpers subtract the same way.
     */
    private void addToAllCount(int count) {
        allCount += count;
    }

    private void subtractFromAllCount(int count) {
        allCount -= count;
    }

    private void decrementAllCount() {
        subtractFromAllCount(1);
    }


    // Starts queued tracks until three tasks are running
    private void updateDownloadQueue() {
        // Example: one task running gives 2 free slots. The number is passed as the only selection
        // argument, while initAllCount passes -1 to the same query.
        int availableTaskCount = 3 - downloadTasks.size();
        if (availableTaskCount != 0) {
            Cursor cursor = getContentResolver().query(DownloaderContentProvider.TRACKS_URI, null, null, new String[]{String.valueOf(availableTaskCount)}, null);
            // With no rows returned, removeTrack(null) shows the complete notification if anything
            // finished and then calls stopSelf.
            if ((cursor == null) || (cursor.getCount() < 1)) {
                AppLog.log("DownLoadService", "updateDownloadTask: " + (cursor == null ? "null" : cursor.getCount()));
                if (cursor != null) {
                    cursor.close();
                }
                removeTrack((Track) null);
                return;
            }

            updateNotification();
            // The wrapper reads each row as a Track; queue_name carries the set type the row was
            // queued under.
            TrackDatabaseHelper.TrackCursor trackCursor = new TrackDatabaseHelper.TrackCursor(cursor);
            trackCursor.moveToFirst();

            // do-while is used because the count was checked above to be at least 1, so the first
            // row exists.
            do {
                String queueName = trackCursor.getString(trackCursor.getColumnIndex("queue_name"));
                startDownload(trackCursor.getCurrentTrack(), queueName);
            } while (trackCursor.moveToNext());

            cursor.close();
        }
    }

    private void updateNotification() {
        AppLog.log("DownLoadService", "обновляем текущую нотификацию. Всего в очереди: " + allCount + " загружено: " + loadedCount);
        notifier.showNotification(loadedCount, allCount);
    }

    private void initAllCount() {
        AppLog.log("DownLoadService", "Проинициализируем allCount а первый раз");
        // Passes -1 instead of a slot count to get the full queue, whose row count becomes
        // allCount.
        Cursor c = getContentResolver().query(DownloaderContentProvider.TRACKS_URI, null, null, new String[]{String.valueOf(-1)}, null);
        if (c != null) {
            allCount = c.getCount();
            c.close();
        }
    }

    /**
     * Works whether the track has a running task or only its null placeholder. Removing the key
     * also makes onDownloadCancelled and a pending link fetch ignore this track.
     */
    private void cancelTask(Track track) {
        DownloadTrackTask task = downloadTasks.get(track.getKey());
        if (task != null) {
            task.cancel(true);
        }

        downloadTasks.remove(track.getKey());
        // The track rows are matched by its media id and local id as query parameters, not by
        // rowId.
        Uri uri = DownloaderContentProvider.TRACKS_URI.buildUpon()
                .appendQueryParameter("track_id", String.valueOf(track.getMediaId()))
                .appendQueryParameter("owner_id", String.valueOf(track.getLocalId()))
                .build();
        int result = getContentResolver().delete(uri, null, null);
        AppLog.log("DownLoadService", "uri for cancel: " + uri.toString() + " result: " + result);
        // Deletes the queue row by rowId, then refills the slots or stops the service.
        removeTrack(track);
    }

    private void cancelSet(String setType) {
        // Lists the set's rows before they are deleted, so allCount can drop by their number and
        // the receiver gets their uids with code 206.
        Uri setUri = DownloaderContentProvider.QUEUE_NAME_URI.buildUpon().appendPath(setType).build();
        Cursor setCursor = getContentResolver().query(setUri, null, null, null, null);
        if (setCursor != null) {
            subtractFromAllCount(setCursor.getCount());
            String[] uids = readUids(setCursor);
            sendCancelledUids(uids);
        }

        // Deletes every queue row of the set in one call.
        Uri uri = Uri.withAppendedPath(DownloaderContentProvider.QUEUE_NAME_URI, setType);
        int result = getContentResolver().delete(uri, null, null);
        // Only tracks queued under a named set are in trackTypes, so tracks of the default queue
        // are never touched here.
        for (Map.Entry<String, String> pair : trackTypes.entrySet()) {
            // Matches the type exactly, so only tracks remembered with setType are stopped.
            if (pair.getValue().equals(setType)) {

                // A null task is a link fetch in flight; removing the key alone makes requestLink
                // drop it when it returns.
                DownloadTrackTask task = downloadTasks.get(pair.getKey());
                if (task != null) {
                    task.cancel(true);
                    result--;
                }

                AppLog.log("DownLoadService", "Отмена скачивания сборника mDownloadTaskArray = " + downloadTasks.size());

                downloadTasks.remove(pair.getKey());

                AppLog.log("DownLoadService", "Отмена скачивания сборника mDownloadTaskArray = " + downloadTasks.size());

            }
            System.out.println(pair.getKey() + "/" + pair.getValue());
        }

        // The freed slots are filled from other queues right away.
        updateNotification();
        updateDownloadQueue();
    }

    /**
     * Reads the "uid" column of each row into an array sized to the row count. It expects the
     * cursor to be fresh, before the first row, and closes it even if reading fails.
     */
    private String[] readUids(Cursor cursor) {
        String[] uids = new String[cursor.getCount()];
        try {
            for (int pos = 0; cursor.moveToNext(); pos++) {
                uids[pos] = cursor.getString(cursor.getColumnIndex("uid"));
            }
        } finally {
            cursor.close();
        }
        return uids;
    }

    /**
     * The first set type stored for a track is kept; queuing the same track under a second set
     * does not replace it.
     */
    private void rememberTrackType(Track track, String setType) {
        if (!trackTypes.containsKey(track.getKey())) {
            trackTypes.put(track.getKey(), setType);
        }
    }

    private void startDownload(Track track, String setType) {
        AppLog.log("DownLoadService", "Трек " + track.getDisplayName() + " начинаем скачивать type: " + setType);

        // A null set type means the default queue. Those tracks are not put in trackTypes, so no
        // 205 set-finished event is ever sent for them.
        String type = setType == null ? "standart" : setType;

        // A track already running or waiting for its link is not started twice.
        if (downloadTasks.containsKey(track.getKey())) {
            AppLog.log("DownLoadService", "Трек " + track.getDisplayName() + " уже есть в очереди на скачку.");
            return;
        }

        if (!type.equals("standart")) rememberTrackType(track, type);
        // The null value keeps the slot taken and marks the track active while the link is
        // fetched.
        downloadTasks.put(track.getKey(), null);

        // With no URL, the link is fetched on an io thread and handled on the main thread, where
        // the maps are touched.
        if (Tools.isEmptyText(track.getUrl())) {

            AppLog.log("DownLoadService",
                    "Трек " + track.getDisplayName() + " не имеет ссылки. Получим ее id: " +
                            track.getMediaId() + " owner_id: " + track.getLocalId() + " track from: " + track.getQuality());

            try {
                linkRequests.add(trackSource.fetch(track)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> onLinkReceived(track, response), error -> {
                            // 403 is the server's answer for a track that may not be downloaded
                            int code = error instanceof ApiError ? ((ApiError) error).getCode() : -1;
                            // Examples: an ApiError with code 403 becomes "download_forbidden" and
                            // the track is rejected; an error that is not an ApiError becomes the
                            // NO_DATA string, which onDownloadFailed treats as no internet; code
                            // 500 becomes "500", an ordinary failure.
                            onError(track, code == 403 ? "download_forbidden" : code == -1
                                    ? getResources().getString(R.string.ZException_NO_DATA) : String.valueOf(code));
                        }));
            } catch (IllegalArgumentException e) {
                // Only tracks of the music API have a download link
                onError(track, getResources().getString(R.string.message_download_track_error));
            }
        } else {
            // A track that already has a URL goes straight to the task.
            requestLink(track);
        }
    }

    /**
     * Stores the fetched URL and the constraint rules mapped from the response on the track before
     * starting its task.
     */
    private void onLinkReceived(Track track, ContentRightsResponse response) {
        track.setUrl(response.getUrl());
        track.setConstraintRules(ConstraintRulesMapper.map(response));
        requestLink(track);
    }

    /**
     * Resets the track's progress and state. A refused track is reported with 208 and its rows are
     * deleted; any other message goes through the normal failure path.
     */
    private void onError(Track track, String message) {
        AppLog.log("DownLoadService", "Трек " + track.getDisplayName() +
                " не получил получить ссылку. Сообющение: " + message);
        track.setProgress(0);
        track.setDownloadState(Track.DownloadState.NOT_STARTED);
        if (message.equals("download_forbidden")) {
            // The server refuses this track: its rows go and the receiver resets it
            sendRejectedEvent(track, 208);
            cancelTask(track);
            return;
        }
        onDownloadFailed(track, message);
    }

    /**
     * A null track sends an empty bundle, as onRateLimited does.
     */
    private void sendRejectedEvent(Track track, int code) {
        if (resultReceiver != null) {
            resultReceiver.send(code, track == null ? new Bundle() : buildTrackBundle(track));
        }
    }

    // Called once the track has a link: starts its download task
    private void requestLink(Track track) {
        AppLog.log("DownLoadService", "Получили ссылку для трека " + track.getDisplayName());

        // With downloads limited to Wi-Fi, a mobile connection stops the queue like no connection.
        if (wifiOnly && Tools.isMobileNetworkConnected(this)) {
            track.setProgress(0);
            track.setDownloadState(Track.DownloadState.NOT_STARTED);
            // reportError clears downloadTasks and stops the service, so this track's null
            // placeholder goes too.
            reportError(getResources().getString(R.string.downloader_notification_error_no_internet));
            return;
        }

        // The key is gone when the track was cancelled, or the queue was cleared while its link
        // was fetched. The track is then released and its queue row deleted.
        if (!downloadTasks.containsKey(track.getKey())) {
            AppLog.log("DownLoadService", "Уже отменили скачивание этого трека " + track.getDisplayName());
            releaseTrack(track, false);
            return;
        }

        // Each task gets a new StorageLocations. The Lazy wrappers create the writer and file
        // creator on first get and return the same instances afterwards.
        DownloadTrackTask task = new DownloadTrackTask(new StorageLocations(this, constraintRanker), track,
                fileCreator.get(), documentWriter.get(), App.instance.getAnalyticsLogger());
        task.setListener(this);
        // Replaces the null placeholder, so later cancels reach the running task.
        downloadTasks.put(track.getKey(), task);
        AppLog.log("DownLoadService", "Трек " + track.getDisplayName() + " кладем в таск. Ссылка: " + track.getUrl());
        task.execute(new String[0]);
        AppLog.log("DownLoadService", "mDownloadTaskList.size() = " + downloadTasks.size());

        updateNotification();
    }

    /**
     * True while any queue row of the set is still stored under QUEUE_NAME_URI.
     */
    private boolean isSetQueued(String setType) {
        Uri setUri = DownloaderContentProvider.QUEUE_NAME_URI.buildUpon().appendPath(setType).build();
        Cursor setCursor = getContentResolver().query(setUri, null, null, null, null);
        if ((setCursor == null) || (setCursor.getCount() < 1)) {
            if (setCursor != null) setCursor.close();
            return false;
        }
        setCursor.close();
        return true;
    }

    /**
     * Releases the track and deletes its queue row.
     */
    private void removeTrack(Track track) {
        releaseTrack(track, false);
    }

    // A null track stops the service right away
    private void releaseTrack(Track track, boolean keepRecord) {

        if (track == null) {
            if (!keepRecord && loadedCount > 0) {
                notifier.showCompleteNotification(loadedCount);
            }
            AppLog.log("DownLoadService", "Все, завершаем сервис и выходим");
            stopSelf();
        } else {
            if (!keepRecord) {
                Uri setUri = ContentUris.withAppendedId(DownloaderContentProvider.DOWNLOAD_QUEUE_URI, track.getRowId());
                getContentResolver().delete(setUri, null, null);
            }

            downloadTasks.remove(track.getKey());
            // A set counts as finished when its last tracked track is released and none of its
            // rows are left. A failure keeps its row, so such a set is not reported finished.
            if (trackTypes.containsKey(track.getKey())) {
                String type = trackTypes.get(track.getKey());
                trackTypes.remove(track.getKey());

                if (!isSetQueued(type)) {
                    sendSetDownloaded(type);
                }
            }

            AppLog.log("DownLoadService", "Перед завершением проверим есть ли что нибудь еще на скачку");
            // The queue is refilled before the empty check, so the service stops only when no new
            // task could be started.
            updateDownloadQueue();

            // Nothing running: the complete notification shows if anything finished, the receiver
            // gets 204 and the progress notification is cancelled before stopSelf.
            if (downloadTasks.size() == 0) {
                AppLog.log("DownLoadService", "Больше в очереди на закачку нет ничего, завершаем сервис");
                if (loadedCount > 0) {
                    notifier.showCompleteNotification(loadedCount);
                }
                if (resultReceiver != null) {
                    resultReceiver.send(204, null);
                }
                notifier.cancelNotification();
                stopSelf();
            } else {
                updateNotification();
            }
        }
    }

    /**
     * Sent after an error or rate limit stops the queue, as opposed to 204 when it runs out.
     */
    private void sendQueueIdle() {
        if (resultReceiver != null) {
            resultReceiver.send(207, null);
        }

    }

    /**
     * Code 203 carries the local file path, the artist's local image path, and extra_is_chipped,
     * which FileTypeUtils.isZnf2 gives for that path.
     */
    private void sendCompleteEvent(Track track, long firstChipId) {
        AppLog.log("ResultReceiverDebug", "sendOnCompleteEvent resultReceiver - " + (resultReceiver == null ? "null" : "exist"));
        if (resultReceiver != null) {
            Bundle result = buildTrackBundle(track);
            result.putString("extra_local_path", track.getPath());
            result.putString("extra_local_picture", track.getArtist().getLocalImagePath());
            result.putBoolean("extra_is_chipped", FileTypeUtils.isZnf2(track.getPath()));
            resultReceiver.send(203, result);
        }
    }

    /**
     * Sends code 202 on every call; only multiples of 20 are logged.
     */
    private void sendProgressEvent(Track track, int progress) {
        if (resultReceiver != null) {
            if (progress % 20 == 0) {
                AppLog.log("DownLoadService", "DownloadService send progress update " + progress);
            }
            Bundle result = buildTrackBundle(track);
            result.putInt("extra_progress", progress);
            resultReceiver.send(202, result);
        }
    }

    /**
     * Every track event carries the same key that downloadTasks uses, under extra_track_uid.
     */
    private Bundle buildTrackBundle(Track track) {
        Bundle result = new Bundle();
        result.putString("extra_track_uid", track.getKey());
        return result;
    }

    private void sendFailEvent(Track track, String errorMessage) {
        if (resultReceiver != null) {
            Bundle result = buildTrackBundle(track);
            result.putString("extra_fail_mes", errorMessage);
            resultReceiver.send(201, result);
        }
    }

    /**
     * Code 200 is also sent when a track is cancelled, and when a finished download's row update
     * matches nothing, so the receiver can reset the track.
     */
    private void sendSuccessEvent(Track track) {
        if (resultReceiver != null) {
            Bundle result = buildTrackBundle(track);
            resultReceiver.send(200, result);
        }
    }

    private void sendSetDownloaded(String type) {
        AppLog.log("MusicSetDownload", "MusicSet " + type + " is download");
        if (resultReceiver != null) {
            Bundle result = new Bundle();
            result.putString("extra_set_type", type);
            resultReceiver.send(205, result);
        }
    }

    /**
     * Code 206 lists the uids of a cancelled set's rows.
     */
    private void sendCancelledUids(String[] uids) {
        if (resultReceiver != null) {
            Bundle result = new Bundle();
            result.putStringArray("extra_uid_array", uids);
            resultReceiver.send(206, result);
        }
    }

    /**
     * Registers the receiver that gets the download events of the service.
     */
    public static void setResultReceiver(Context context, ResultReceiver receiver) {
        // Starting the service this way also runs onCreate when it is not running, which starts
        // the stored queue.
        Intent startIntent = new Intent(context, DownloadService.class);
        startIntent.putExtra("receiver", receiver);
        startIntent.putExtra("command", COMMAND_REGISTER_RECEIVER);
        context.startService(startIntent);
    }

    /**
     * Registers the receiver of a screen that has just queued tracks (a music set, a live set).
     */
    public static void start(Context context, ResultReceiver receiver) {
        setResultReceiver(context, receiver);
    }

    public static void startDownloads(Context context, ResultReceiver receiver) {
        setResultReceiver(context, receiver);
    }

    /**
     * Limits downloads to Wi-Fi (true) or lets them use any connection (false).
     */
    public static void setWifiOnly(Context context, boolean wifiOnly) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("wifi_only", wifiOnly);
        intent.putExtra("command", COMMAND_WIFI_ONLY);
        context.startService(intent);
    }

    public static void startDownloads(Context context, Set<Track> tracks, String setType, boolean wifiOnly) {
        enqueueTracks(context, tracks, setType, wifiOnly);
    }

    public static void cancelDownload(Context context, Track track) {
        Intent intent = buildTrackIntent(context, track);
        intent.putExtra("command", COMMAND_CANCEL_DOWNLOAD_TRACK);
        context.startService(intent);
    }

    /**
     * An empty set does nothing, not even the Wi-Fi setting. The caller's Track objects are
     * switched to QUEUED_FOR_DOWNLOAD before their rows are built.
     */
    public static void enqueueTracks(final Context context, final Set<Track> tracks, String setType, boolean wifiOnly) {
        if (tracks.size() == 0) return;
        setWifiOnly(context, wifiOnly);

        ContentValues[] array = new ContentValues[tracks.size()];
        int i = 0;
        for (Track track : tracks) {
            track.setDownloadState(Track.DownloadState.QUEUED_FOR_DOWNLOAD);
            ContentValues cv = TrackDatabaseHelper.trackContentValues(track);
            array[i] = cv;
            i++;
        }

        Uri setUri = Uri.withAppendedPath(DownloaderContentProvider.QUEUE_NAME_URI, setType);
        // The download command is sent only from the insert callback, so the rows exist when the
        // service queries the queue. It carries the set's size, not the inserted count.
        new BulkInsertHandler(context.getContentResolver()) {

            @Override
            protected void onBulkInsertComplete(int token, Object cookie, int result) {
                super.onBulkInsertComplete(token, cookie, result);
                Intent intent = new Intent(context, DownloadService.class);
                intent.putExtra("set_track_count", tracks.size());
                intent.putExtra("command", COMMAND_DOWNLOAD_SET);
                context.startService(intent);

            }
        }.startBulkInsert(0, array.length, setUri, array);
    }

    public static void cancelDownloads(Context context, String setType) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("set_type", setType);
        intent.putExtra("command", COMMAND_CANCEL_DOWNLOAD_SET);
        context.startService(intent);
    }

    /**
     * Called by the live sets' downloader when a saved set is removed: the string names the set
     * type its tracks were queued under ("live_" + id), and the set's queued downloads stop.
     */
    public static void startDownload(Context context, String setType) {
        cancelDownloads(context, setType);
    }

    public static void restartFailedDownloads(Context context, boolean wifiOnly) {
        setWifiOnly(context, wifiOnly);
        // A download that failed before its queue row was written (its first request failed) gets
        // one, so the queue query finds the track once it is queued again.
        TrackDatabaseHelper.getInstance(context).getWritableDatabase().execSQL(
                "INSERT INTO download_queue (queue_name, track_id) SELECT ?, _id FROM tracks"
                        + " WHERE download_status = ? AND _id NOT IN (SELECT track_id FROM download_queue)",
                new Object[]{"standart", Track.DownloadState.FAILED_LAST_DOWNLOAD.ordinal()});
        // Turns every failed track row back to queued; result is the number of rows changed.
        ContentValues cv = new ContentValues();
        String selection = "download_status" + " = ?";
        String[] selectionArgs = new String[]{String.valueOf(Track.DownloadState.FAILED_LAST_DOWNLOAD.ordinal())};
        cv.put("download_status", Track.DownloadState.QUEUED_FOR_DOWNLOAD.ordinal());
        int result = context.getContentResolver().update(DownloaderContentProvider.TRACKS_URI, cv, selection, selectionArgs);
        // Example: four failed rows give result 4, and the service adds 4 to allCount unless this
        // is its first command. With no failures the service is not started.
        if (result > 0) {
            setResultReceiver(context, DownloadReceiver.getInstance(context).getResultReceiver());
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("set_track_count", result);
            intent.putExtra("command", COMMAND_DOWNLOAD_SET);
            context.startService(intent);
        }
    }

    public static boolean downloadTrack(Context context, Track track, String setType) {
        boolean success = true;
        AppLog.log("MusicSetDownload", "Track: " + track.getDisplayName() + " type: " + setType);
        String type = setType == null ? "standart" : setType;
        // A failed track only gets its state changed back, since its queue row was kept when it
        // failed.
        if (track.getDownloadState() == Track.DownloadState.FAILED_LAST_DOWNLOAD) {
            track.setDownloadState(Track.DownloadState.QUEUED_FOR_DOWNLOAD);
            Uri uri = ContentUris.withAppendedId(DownloaderContentProvider.TRACKS_URI, track.getRowId());
            int result = context.getContentResolver().update(uri, TrackDatabaseHelper.trackContentValues(track), null, null);
            AppLog.log("DownLoadService", "update in download count: " + result);
        } else {

            // A track already queued returns true at once, with no start intent sent.
            if (track.getDownloadState() == Track.DownloadState.QUEUED_FOR_DOWNLOAD)
                return true;

            track.setDownloadState(Track.DownloadState.QUEUED_FOR_DOWNLOAD);
            ContentValues cv = TrackDatabaseHelper.trackContentValues(track);
            Uri uri = context.getContentResolver().insert(DownloaderContentProvider.TRACKS_URI, cv);

            if (uri != null)
                AppLog.log("DownLoadService", "Track download and save to DB " + track.getDisplayName() + " id " + uri.toString());

            // A failed insert gives -1, which skips the queue row, shows a toast and returns
            // false.
            long trackId = uri != null ? ContentUris.parseId(uri) : -1;
            track.setRowId(trackId);
            if (trackId > 0) {
                cv = TrackDatabaseHelper.queueContentValues(trackId, type);

                uri = context.getContentResolver().insert(DownloaderContentProvider.DOWNLOAD_QUEUE_URI, cv);
                if (uri != null)
                    AppLog.log("DownLoadService", "Track download and save to DB " + track.getDisplayName() + " id " + uri.toString());
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.downloader_toast_fail_last), Toast.LENGTH_SHORT).show();
                success = false;
            }
        }

        // The start intent is sent even when the insert failed, so any other queued rows still
        // start.
        startDownloads(context, type);
        return success;
    }

    /**
     * Starts the queue after the track rows and their queue rows (of the set type) are in place.
     */
    public static void startDownloads(Context context, String type) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("set_type", type);
        intent.putExtra("command", COMMAND_DOWNLOAD_TRACK);
        context.startService(intent);
    }

    /**
     * A null set type puts the track in the default queue.
     */
    public static void start(Context context, Track track) {
        downloadTrack(context, track, null);
    }


    /**
     * The service handles this command only by logging and clearing isFirstCommand; sending it
     * also starts the service if it is stopped.
     */
    public static void notifyActivityStarted(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("command", COMMAND_ACTIVITY_STARTED);
        context.startService(intent);
    }

    /**
     * Carries only the track; callers add the command extra themselves.
     */
    private static Intent buildTrackIntent(Context context, Track track) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("track", track);
        return intent;
    }

    public interface QueueListener {
        void onIdle();
    }
}
