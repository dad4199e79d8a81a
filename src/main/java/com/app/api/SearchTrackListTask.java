/*
 * Loads tracks for a text label through the API's getGenre call and reports them to a
 * TaskListener. loadTracks encodes the counter's label and count and runs the request. It parses a
 * successful body into a Tracks page and publishes that page or an ApiError as progress.
 * onPreExecute, onPostExecute and onCancelled map to the listener's onStart, onFinish and
 * onCancel. The result is always null, so data reaches the listener only through onProgress.
 */
package com.app.api;

import com.app.App;
import com.app.Logger;
import com.app.Track;
import com.app.api.client.MainApi;
import com.app.api.client.ServiceFactory;
import com.app.api.counter.Counter;
import com.app.api.counter.LabeledCounter;
import com.app.model.Tracks;
import com.app.tools.BackgroundTask;
import com.app.tools.TrackParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SearchTrackListTask extends BackgroundTask<Counter, Object, Void> {
    TaskListener listener;

    protected void onPostExecute(Void result) {
        notifyResult(result);
    }

    @Override
    protected Void doInBackground(Counter... params) throws InterruptedException {
        return loadTracks(params);
    }

    protected Void loadTracks(Counter... params) {
        // Requires a LabeledCounter; another Counter type throws ClassCastException outside the
        // try block.
        LabeledCounter counter = (LabeledCounter) params[0];
        try {
            // The count is sent as a decimal string, for example 20 becomes "20".
            String trackCountStr = String.valueOf(counter.getCount());
            // The label is URL-encoded as UTF-8, so "hip hop" is sent as "hip+hop". A null label
            // throws inside the try block and is only logged.
            String query = URLEncoder.encode(counter.getLabel(), "UTF-8");
            MainApi service = ServiceFactory.createMainApi(App.instance.getAnalyticsLogger());
            final Call<ResponseBody> call = service.getGenre(query, trackCountStr, App.instance.getApiToken());

            Response<ResponseBody> response = call.execute();
            // A non-successful HTTP status or a missing body publishes nothing; the listener then
            // sees only onStart and onFinish.
            if (response.isSuccessful() && response.body() != null) {
                String json = response.body().string();
                ApiError.checkResponse(json);
                final JSONObject data = new JSONObject(json);
                PageInfo pageInfo = new PageInfo();
                // Both page fields are optional here; a missing key keeps the PageInfo default.
                if (data.has("page")) {
                    pageInfo.setPage(data.getInt("page"));
                }
                if (data.has("pagesCount")) {
                    pageInfo.setPagesCount(data.getInt("pagesCount"));
                }

                List<Track> trackList = new ArrayList<>();
                if (data.has("tracks")) {
                    final JSONArray tracks = data.getJSONArray("tracks");
                    Logger.logDebug("ZSearchTrackListTask", "tracks.length() - " + tracks.length());
                    for (int i = 0; i < tracks.length(); i++) {
                        // On cancellation the tracks collected so far are still published.
                        if (isCancelled()) break;

                        final Track track = TrackParser.parseTrack(tracks.getJSONObject(i));
                        if (track != null) {
                            trackList.add(track);
                        }
                    }
                }
                publishProgress(new com.app.model.Tracks(trackList, pageInfo));
            }
        } catch (ApiError e) {
            // An API error is logged and also passed on as progress, so the listener can tell it
            // apart from a Tracks value by its type.
            Logger.logException(this, e);
            publishProgress(e);
        } catch (Exception e) {
            Logger.logException(this, e);
        }

        return null;
    }


    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (listener != null) {
            // Each publishProgress call here passes one value, which is the one forwarded.
            listener.onProgress(values[0]);
        }
        super.onProgressUpdate(values);
    }

    protected void notifyResult(Void result) {
        if (listener != null) {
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
