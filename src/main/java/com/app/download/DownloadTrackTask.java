/*
 * Downloads one track in a background task: it requests the track URL, writes the body through the
 * EncryptedCopier into a new document file, and publishes percentage progress. On success it
 * records the file location on the track and caches the artist image. doInBackground runs
 * downloadFile, and its Boolean reaches notifyResult through onPostExecute. notifyResult reads the
 * outcome from the failed, rateLimited and errorMessage fields rather than from that value, so
 * downloadFile must set them before it returns. Exceptions are retried, with a longer wait each
 * time, for up to four attempts; other failures end the download at once.
 */
package com.app.download;

import android.graphics.Bitmap;

import com.app.App;
import com.app.Logger;
import com.app.Tools;
import com.app.Track;
import com.app.api.ApiError;
import com.app.api.client.MainApi;
import com.app.api.client.ServiceFactory;
import com.app.constraints.ConstraintRules;
import com.app.services.downloader.core.DocumentWriter;
import com.app.services.downloader.core.FileCreator;
import com.app.services.downloader.core.TrackFileInfo;
import com.app.services.downloader.core.TrackInfo;
import com.app.tools.BackgroundTask;
import com.app.tools.FileTypeUtils;
import com.app.tools.crypto.CipherHelper;
import com.app.tools.rules.RulesFactory;
import com.app.tools.settings.ActiveChecker;
import com.squareup.picasso.Picasso;
import com.rumuz.app.R;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import javax.annotation.Nonnull;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class DownloadTrackTask extends BackgroundTask
{
    private static final String TAG = DownloadTrackTask.class.getName();
    /**
     * Whole seconds from the start of the last attempt's request to the end of its copy loop; this
     * value goes to onDownloadSucceeded.
     */
    protected long elapsedSeconds;

    /**
     * These three overrides only cast the task's untyped values to the types that downloadFile,
     * notifyResult and notifyProgress use.
     */
    @Override
    protected void onPostExecute(final Object o) {
        notifyResult((Boolean)o);
    }

    @Override
    protected void onProgressUpdate(final Object[] values) {
        notifyProgress((Integer[])values);
    }

    @Override
    protected Object doInBackground(final Object[] array) throws InterruptedException {
        return downloadFile((String[])array);
    }

    public interface DownloadListener
    {
        void onDownloadSucceeded(Track p0, long p1);

        void onDownloadFailed(Track p0, String p1);

        void onDownloadCancelled(Track p0);

        void onRateLimited();

        void onDownloadProgress(Track p0, int p1);
    }
    /**
     * Set once the server answers 200; it is deleted after an exception or on cancellation.
     */
    private androidx.documentfile.provider.DocumentFile localFile;
    private String errorMessage;
    private boolean failed;
    private boolean rateLimited;
    private DownloadListener listener;
    private EncryptedCopier progressTracker;
    /**
     * Counts attempts that ended in an exception. The loop stops at 4, and success also sets it to
     * 4 to leave the loop.
     */
    private int retryCount = 0;
    private final int maxRetries = 4;
    private final long retryDelayMs = 3000L;
    private Track track;
    private final FileCreator source;
    private final DocumentWriter<EncryptedCopier.TransformingOutputStream, androidx.documentfile.provider.DocumentFile> cache;
    private RulesFactory<ConstraintRules> rules;
    @Nonnull
    private final ActiveChecker settings;
    private final TrackInfo fileInfo;

    public DownloadTrackTask(final RulesFactory<ConstraintRules> rules, final Track track, final FileCreator fileCreator, final DocumentWriter<EncryptedCopier.TransformingOutputStream, androidx.documentfile.provider.DocumentFile> cache, @Nonnull final ActiveChecker settings) {
        this.progressTracker = new EncryptedCopier();
        this.track = track;
        this.source = fileCreator;
        this.cache = cache;
        this.rules = rules;
        this.settings = settings;
        this.fileInfo = new TrackInfo(track);
    }

    protected Boolean downloadFile(final String... array) {
        MainApi mainApiUncached;
        InputStream stream = null;
        EncryptedCopier.TransformingOutputStream stream2 = null;
        Call<ResponseBody> body2 = null;
        mainApiUncached = ServiceFactory.createMainApiUncached(settings);
        while (4 != this.retryCount) {
            this.failed = false;
            this.rateLimited = false;
            boolean attemptThrew = false;
            try {
                // The wait grows with each failed attempt: 0, 3, 6 and 9 seconds before attempts
                // one to four. An interruption only cuts the wait short.
                Thread.sleep(this.retryCount * 3000L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            try {
                App.instance.acquireWifiLock();
                Logger.logDebug(DownloadTrackTask.TAG, "download track - " + this.getTrack().getDisplayName() + " | " + this.getTrack().getUrl());
                long currentTimeMillis = System.currentTimeMillis();
                body2 = mainApiUncached.getRawStream(this.getTrack().getUrl());
                Response<ResponseBody> execute = body2.execute();
                Logger.logDebug(DownloadTrackTask.TAG, "download response code " + execute.code());
                // A 423 carrying this header means the track needs a new URL. It is fetched with
                // the API token and device key, stored on the track and requested again, and the
                // new response then goes through the 200 check below.
                if (execute.code() == 423) {
                    if (execute.headers().get("X-Znf-Download-Enabled") != null) {
                        this.fileInfo.setCancelled(true);
                        Logger.logDebug(DownloadTrackTask.TAG, "Track is chipped");
                        final String json = mainApiUncached.getTrackPlayChipped(this.getTrack().getMediaId(), App.instance.getApiToken(), CipherHelper.getInstance().getDeviceKey()).execute().body().string();
                        // Any exception from this request, from checkResponse or from the JSON
                        // parsing is caught below and counts as a failed attempt, so it is
                        // retried.
                        ApiError.checkResponse(json);
                        final JSONObject jsonObject = new JSONObject(json);

                        Logger.logDebug(DownloadTrackTask.TAG,"doInBackground2: "+jsonObject.toString());

                        this.getTrack().setUrl(jsonObject.getString("url"));
                        body2.cancel();
                        body2 = mainApiUncached.getRawStream(this.getTrack().getUrl());
                        execute = body2.execute();
                    } else {
                        this.failed = true;
                        this.errorMessage = "download_forbidden";
                        // the finally block turns this into a false result
                        return null;
                    }
                }
                if (execute.code() == 200) {
                    final RulesFactory<ConstraintRules> rules = (RulesFactory)this.rules;
                    final ConstraintRules trackConstraintRules = this.getTrack().getConstraintRules();
                    // The track's constraint rules choose where the file goes, the FileCreator
                    // makes the file there, and the DocumentWriter opens the stream that the
                    // copier writes to.
                    final androidx.documentfile.provider.DocumentFile create = rules.create(trackConstraintRules);
                    final FileCreator source = this.source;
                    final TrackFileInfo trackFileInfo = new TrackFileInfo(this.fileInfo);
                    this.localFile = source.createFile(create, trackFileInfo);
                    stream2 = this.cache.open(this.localFile);

                    long contentIMPORTANT = execute.body().contentLength();
                    // The percentages below divide by this length, so an unknown length (-1) fails
                    // the attempt, and the catch deletes the file that was just created.
                    if (contentIMPORTANT == -1L) {
                        throw new Exception("Can't get remote file total size.");
                    }
                    stream = execute.body().byteStream();
                    this.progressTracker.setTagWriter(new EncryptedCopier.TrackTagWriter(this.getTrack()));
                    final EncryptedCopier progressTracker = this.progressTracker;
                    final InputStream inputStream = stream;
                    final EncryptedCopier.TransformingOutputStream outputStream = stream2;
                    int progressTracker_contentLength = 0;

                    try {
                        // A missing or non-numeric header is logged, and the copier then gets 0.
                        progressTracker_contentLength = Integer.parseInt(execute.headers().get("Content-Length"));
                    } catch (NumberFormatException error) {
                        Logger.logExceptionForTag(TAG, error);
                    }

                    Logger.logDebug(DownloadTrackTask.TAG, "ALL SIZE " + progressTracker_contentLength);

                    int last = -1;

                    long progressTracker_totalBytesWritten = 0L;
                    int bufferLength;

                    // Each copy call returns one chunk's byte count, or -1 at the end of the
                    // input.
                    while( (bufferLength = progressTracker.copy(inputStream, outputStream, progressTracker_contentLength)) != -1) {

                        if(isCancelled()) {
                            break;
                        }


                        progressTracker_totalBytesWritten += bufferLength;

                        // Example: 512000 of 2048000 bytes gives 25. The product is a long, so
                        // large files do not overflow. A value is published only when it changes,
                        // and only 0, 33, 66 and 99 are logged.
                        final int progress = (int) ((progressTracker_totalBytesWritten * 100) / contentIMPORTANT);
                        if (progress != last) {
                            if (progress % 33 == 0) {
                                Logger.logDebug(TAG, "FileDownLoad progress: " + progress);
                            }
                            this.publishProgress(new Integer[]{progress});
                        }

                        if (isCancelled()) {
                            break;
                        } else {
                            last = progress;
                        }
                    }

                    elapsedSeconds = (System.currentTimeMillis() - currentTimeMillis) / 1000L;
                    Logger.logDebug(DownloadTrackTask.TAG, "DOWNLOAD TRACK " + track.getDisplayName() + " FOR " + elapsedSeconds + " SECONDS");

                    // A body that ends short throws, so the attempt is retried; a cancelled
                    // download skips this check.
                    if (!isCancelled() && progressTracker_totalBytesWritten < contentIMPORTANT) {
                        throw new Exception("Incorrect file total size after download.");
                    }
                }
                else {
                    // Other statuses end the download without a retry: 429 marks it rate limited,
                    // and any other code marks it failed with a generic message.
                    if(execute.code() != 429){
                        this.failed  = true;
                        this.errorMessage = App.getAppContext().getString(R.string.message_download_track_error);


                    }
                    else{
                        this.rateLimited = true;
                    }
                }
            }
            catch (Exception ex2) {
                // attemptThrew lets the finally block tell a retryable exception from a failure
                // that only set a flag.
                failed = true;
                attemptThrew = true;
                if (ex2 instanceof SocketTimeoutException) {
                    errorMessage = App.getAppContext().getString(R.string.ZException_NO_DATA);
                } else {
                    errorMessage = ex2.getMessage();
                }
                ++retryCount;

                if (localFile != null) {
                    localFile.delete();
                    Logger.logExceptionWithMessage(this, "LocalPath - " + localFile.getUri().toString() + "\n url - " + this.getTrack().getUrl(), ex2);
                }
                else {
                    Logger.logExceptionWithMessage(this, "url - " + this.getTrack().getUrl(), ex2);
                }
            }
            finally {
                // Runs on every exit, including the forbidden return, so the lock is released and
                // the call and both streams are closed before any retry or result.
                App.instance.releaseWifiLock();
                if (body2 != null) {
                    try {
                        body2.cancel();
                    }
                    catch (Exception ignored) {
                    }
                }
                if (stream != null) {
                    try {
                        stream.close();
                    }
                    catch (Exception ignored2) {
                    }
                }
                if (stream2 != null) {
                    try {
                        stream2.close();
                    }
                    catch (Exception ignored3) {
                    }
                }
                // Failed after an exception with retryCount 1–3 retries the loop. At 4, or when no
                // exception occurred in this attempt, it falls through to return false.
                if (this.failed) {
                    if (attemptThrew) {
                        if (this.retryCount != 4) {
                            continue;
                        }
                    }
                }
                // Failure on the last attempt, a plain failure, rate limiting and cancellation all
                // end here with false.
                if (this.failed || this.rateLimited || isCancelled()) {
                    return false;
                }
                try {
                    // A content URI is stored whole; any other URI stores only its path.
                    track.setPath(Tools.isContentUri(localFile.getUri().toString()) ? localFile.getUri().toString() : localFile.getUri().getPath());
                }
                catch (Exception e2) {
                    Logger.logDebug("","");
                }
                // The artwork is fetched only when the artist has no local image yet;
                // prepareArtwork blocks, so it runs here on the background thread.
                if (Tools.isEmptyText(track.getArtist().getLocalImagePath())) {
                    Logger.logDebug(DownloadTrackTask.TAG, "Подгружаем картинку в кэш");
                    prepareArtwork();
                }
                Logger.logDebug("onBitmapLoaded", "Track image " + this.getTrack().getArtist().getImagePath());
            }
            // Reached only after a successful attempt; it ends the loop so that the method returns
            // true.
            this.retryCount = 4;
        }
        return true;
    }

    /**
     * Loads the artist image synchronously with Picasso, saves it to the app cache and stores that
     * cache path on the artist. An empty URL or the text "null" skips the load; an IOException
     * leaves the bitmap null, so the method returns without saving.
     */
    private void prepareArtwork() {
        Bitmap bitmap = null;
        String artworkUrl = null;

        try {
            artworkUrl = track.getArtist().getImageUrl();
            Logger.logDebug("onBitmapLoaded", "prepareImageForArtist  "+ track.getTitle() + artworkUrl);
        }
        catch (Exception ignored2) {
            ignored2.printStackTrace();
        }

        if (Tools.isEmptyText(artworkUrl) || artworkUrl.equals("null")) {
            return;
        }

        try {
            bitmap = Picasso.with(App.getAppContext()).load(artworkUrl).get();
        }
        catch (IOException ignored) {
            ignored.printStackTrace();
        }
        catch (IllegalStateException e2) {
            e2.printStackTrace();
            return;
        }

        if (bitmap == null) {
            Logger.logDebug(DownloadTrackTask.TAG, "Bitmap null");
            return;
        }
        Logger.logDebug("onBitmapLoaded", "Track image " + artworkUrl);
        artworkUrl = Tools.saveBitmapToCache(App.getAppContext(), bitmap);
        track.getArtist().setLocalImagePath(artworkUrl);
    }

    /**
     * The argument is not read. Failure takes priority over rate limiting, and any other outcome
     * counts as success; the file is first passed to the media scanner unless FileTypeUtils marks
     * its path as encrypted.
     */
    protected void notifyResult(final Boolean p0) {
        if (this.listener != null) {
            if (this.failed) {
                this.listener.onDownloadFailed(track, this.errorMessage);
                return;
            }
            if (this.rateLimited) {
                this.listener.onRateLimited();
                return;
            }
            if (!FileTypeUtils.isEncrypted(this.getTrack().getPath())) {
                Tools.scanMediaFile(App.instance.getApplicationContext(), this.getTrack().getPath());
            }
            this.listener.onDownloadSucceeded(track, this.elapsedSeconds);
        }
    }

    public void complete() {
        // Reports the outcome already stored in the fields, just as the call after execution does.
        this.notifyResult(false);
    }

    @Override
    protected void onCancelled() {
        if (this.localFile != null) {
            this.localFile.delete();
        }
        if (this.listener != null) {
            this.listener.onDownloadCancelled(track);
        }
        super.onCancelled();
    }

    protected void notifyProgress(final Integer... array) {
        if (this.listener != null) {
            // Only the first value is forwarded, which is the single percentage that downloadFile
            // publishes.
            this.listener.onDownloadProgress(track, array[0]);
        }
    }

    public void setListener(final DownloadListener listener) {
        this.listener = listener;
    }

    public Track getTrack() {
        return track;
    }
}
