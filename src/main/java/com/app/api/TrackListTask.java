/*
 * Loads the tracks of one music set by id and reports them to a TaskListener as progress.
 * loadTracks requests the set detail, then parses each entry with TrackParser.parseTrackWithId. It
 * publishes a Tracks page on success. Unlike the other list tasks, it publishes every caught
 * exception as well, ApiError or not. The start, progress and finish notifications are skipped
 * once the task is cancelled; onCancel is not.
 */
package com.app.api;

import com.app.App;
import com.app.Logger;
import com.app.Track;
import com.app.api.client.MainApi;
import com.app.api.client.ServiceFactory;
import com.app.api.counter.Counter;
import com.app.api.counter.LongCounter;
import com.app.model.Tracks;
import com.app.tools.BackgroundTask;
import com.app.tools.TrackParser;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class TrackListTask extends BackgroundTask<Counter, Object, Void> {
    private TaskListener listener;

    protected void onPostExecute(Void result) {
        notifyResult(result);
    }

    @Override
    protected Void doInBackground(Counter... params) throws InterruptedException {
        return loadTracks(params);
    }

    protected Void loadTracks(Counter... params) {
        // Requires a LongCounter; its value's string form is the set id, for example 42 becomes
        // "42". A different Counter type throws ClassCastException before the try block.
        LongCounter counter = (LongCounter) params[0];

        try {
            String id = counter.getValue().toString();

            MainApi service = ServiceFactory.createMainApi(App.instance.getAnalyticsLogger());
            Call<ResponseBody> call = service.getMusicSetDetail(id, App.instance.getApiToken());
            String json = call.execute().body().string();
            ApiError.checkResponse(json);

            final JSONObject data = new JSONObject(json);
            PageInfo pageInfo = new PageInfo();
            // The page count is set to 1 before the optional keys are read, so a body without
            // "pagesCount" reports a single page. A missing "page" keeps the PageInfo default.
            pageInfo.setPagesCount(1);
            if (data.has("page")) {
                pageInfo.setPage(data.getInt("page"));
            }
            if (data.has("pagesCount")) {
                pageInfo.setPagesCount(data.getInt("pagesCount"));
            }

            List<Track> trackList = new ArrayList<>();
            if (data.has("tracks")) {
                final JSONArray tracks = data.getJSONArray("tracks");
                for (int i = 0; i < tracks.length(); i++) {
                    // On cancellation the tracks parsed so far are still published.
                    if (isCancelled()) break;


                    final Track track = TrackParser.parseTrackWithId(tracks.getJSONObject(i));
                    if (track != null) {
                        trackList.add(track);
                    }

                }
            }

            publishProgress(new Tracks(trackList, pageInfo));
        } catch (ApiError e) {
            publishProgress(e);
        } catch (Exception e) {
            Logger.logException(this, e);
            publishProgress(e);
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null && !isCancelled()) {
            listener.onStart();
        }
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Only the first published value is forwarded; each call in this class passes one.
        if (listener != null && !isCancelled()) {
            listener.onProgress(values[0]);
        }
        super.onProgressUpdate(values);
    }

    protected void notifyResult(Void result) {
        if (listener != null && !isCancelled()) {
            listener.onFinish();
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        if (listener != null) {
            listener.onCancel();
        }
        super.onCancelled();
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }
}
