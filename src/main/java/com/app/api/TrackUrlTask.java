/*
 * Requests playback rights for one track and reports them through a TrackUrlCallback.
 * fetchTrackUrl sends the track's media id, the API token and the device key, holding the app's
 * Wi-Fi lock while it waits. A failure is published as progress, which turns into onError, and it
 * sets the failed flag. That flag stops notifySuccess from also calling onSuccess later. Neither
 * callback fires after cancellation.
 */
package com.app.api;

import com.app.App;
import com.app.Logger;
import com.app.Track;
import com.app.api.client.MainApi;
import com.app.api.client.ServiceFactory;
import com.app.api.model.ContentRightsWithRbt;
import com.app.tools.BackgroundTask;
import com.app.tools.crypto.CipherHelper;

import retrofit2.Call;
import retrofit2.Response;

public class TrackUrlTask extends BackgroundTask<Track, Exception, ContentRightsWithRbt> {

    /**
     * Set on the background path when any exception is caught and read in notifySuccess; it stays
     * false otherwise.
     */
    private boolean failed;
    private TrackUrlCallback callback;

    public interface TrackUrlCallback {
        void onSuccess(ContentRightsWithRbt data);
        void onError(Exception e);
    }

    protected void onPostExecute(ContentRightsWithRbt result) {
        notifySuccess(result);
    }

    @Override
    protected ContentRightsWithRbt doInBackground(Track... params) throws InterruptedException {
        return fetchTrackUrl(params);
    }

    protected ContentRightsWithRbt fetchTrackUrl(Track... params) {
        // This empty object is returned if the task is cancelled after the request or if anything
        // throws.
        ContentRightsWithRbt contentRightsWithRbt = new ContentRightsWithRbt();
        try {
            Track track = params[0];

            MainApi service = ServiceFactory.createMainApi(App.instance.getAnalyticsLogger());
            Call<ContentRightsWithRbt> call = service.getTrackPlay(track.getMediaId(),
                    App.instance.getApiToken(),
                    CipherHelper.getInstance().getDeviceKey());

            // The lock is released in the finally block on every exit, including the early return
            // after cancellation.
            App.instance.acquireWifiLock();
            // The timing brackets only the blocking execute call.
            App.instance.getEventSender().startTiming("get_track_url");
            Response<ContentRightsWithRbt> response = call.execute();
            App.instance.getEventSender().stopTiming("get_track_url");
            if (isCancelled()) {
                return contentRightsWithRbt;
            }

            // Anything the check throws takes the same catch path as a network error: logged,
            // flagged as failed and published.
            ResponseChecker.check(response);
            contentRightsWithRbt = response.body();
        } catch (Exception e) {
            Logger.logException(this, e);
            failed = true;
            publishProgress(e);
        } finally {
            App.instance.releaseWifiLock();
        }
        return contentRightsWithRbt;
    }

    @Override
    protected void onProgressUpdate(Exception... values) {
        if (values[0] instanceof Exception && callback != null) {
            // onError is suppressed once the task is cancelled.
            if (!isCancelled()) {
                callback.onError(values[0]);
            }
        }
        super.onProgressUpdate(values);
    }

    protected void notifySuccess(ContentRightsWithRbt trackUrl) {
        // After a failure onSuccess is skipped, so a caller receives at most one of onError and
        // onSuccess.
        if (!failed) {
            if (callback != null && !isCancelled()) {
                callback.onSuccess(trackUrl);
            }
        }
        super.onPostExecute(trackUrl);
    }

    public void setCallback(TrackUrlCallback callback) {
        this.callback = callback;
    }
}
