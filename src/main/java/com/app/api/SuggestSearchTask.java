/*
 * Runs a combined search and publishes a single ArtistContent that holds suggestion strings, an
 * optional artist, a track list and pagination. The request takes four values from an
 * ExtendedCounter: query text, count, type and mode. Once the task is cancelled, the start,
 * progress and finish notifications are suppressed, while onCancel still fires. Every exception,
 * ApiError included, is only logged. A failed search therefore reaches the listener as onStart and
 * onFinish with no onProgress.
 */
package com.app.api;

import com.app.App;
import com.app.Logger;
import com.app.Track;
import com.app.api.client.MainApi;
import com.app.api.client.ServiceFactory;
import com.app.api.model.ArtistContent;
import com.app.api.model.ArtistParser;
import com.app.api.counter.Counter;
import com.app.api.counter.ExtendedCounter;
import com.app.paging.Pagination;
import com.app.tools.BackgroundTask;
import com.app.tools.TrackParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class SuggestSearchTask extends BackgroundTask<Counter, Object, Void> {

    private static final String TAG = SuggestSearchTask.class.getName();
    TaskListener listener;

    protected void onPostExecute(Void result) {
        notifyResult(result);
    }

    @Override
    protected Void doInBackground(Counter... params) throws InterruptedException {
        return loadSearchResults(params);
    }

    protected Void loadSearchResults(Counter... params) {
        // Requires an ExtendedCounter. Its primary label is the query, toCountString the count,
        // getLabel the type and getSecondaryLabel the mode.
        ExtendedCounter counter = (ExtendedCounter) params[0];

        try {

            // An empty primary label sends an empty query string; a null one throws at length()
            // and is caught and logged.
            String query = "";

            if (counter.getPrimaryLabel().length() > 0) {
                query = URLEncoder.encode(counter.getPrimaryLabel(), "UTF-8");
            }

            String count = counter.toCountString();
            String type = counter.getLabel();
            String mode = counter.getSecondaryLabel();

            MainApi service = ServiceFactory.createMainApi(App.instance.getAnalyticsLogger());
            Call<ResponseBody> call = service.search(query, count, type, mode, App.instance.getApiToken());
            String json = call.execute().body().string();
            ApiError.checkResponse(json);

            final JSONObject data = new JSONObject(json);
            // Pagination falls back to page 1 of 0 pages unless both keys are present. For
            // example, a body with only "page": 3 still yields (1, 0).
            Pagination pagination = data.has("page") && data.has("pagesCount") ? new Pagination(data.getInt("page"), data.getInt("pagesCount")) : new Pagination(1, 0);

            List<String> suggestList = new ArrayList<>();
            // optJSONArray yields null both for a missing key and for a value that is not an
            // array, so either case leaves the suggestion list empty without throwing.
            if (data.optJSONArray("suggestList") != null) {
                final JSONArray suggestListJson = data.getJSONArray("suggestList");
                for (int i = 0; i < suggestListJson.length(); i++) {
                    String suggestName = suggestListJson.optString(i);
                    // Empty entries are dropped, so the suggestion list can be shorter than the
                    // JSON array.
                    if (!suggestName.isEmpty()) {
                        suggestList.add(suggestName);
                    }
                }
            }

            Artist artist = null;
            if (data.has("artist")) {
                // The nested "artist" object is handed to ArtistParser; when the key is absent,
                // artist stays null in the published content.
                ArtistParser artistParser = new ArtistParser(data.getJSONObject("artist"));
                artist = artistParser.getArtist();
            }

            List<Track> trackList = new ArrayList<>();
            if (data.has("tracks")) {
                final JSONArray tracks = data.getJSONArray("tracks");
                Logger.logDebug("ZSearchTrackListTask", "tracks.length() - " + tracks.length());
                for (int i = 0; i < tracks.length(); i++) {
                    // On cancellation the tracks parsed so far are still published.
                    if (isCancelled()) break;

                    final Track track = TrackParser.parseTrack(tracks.getJSONObject(i));
                    if (track != null) {
                        trackList.add(track);
                    }
                }
            }

            // Published even when all parts are empty, so a successful request always produces one
            // onProgress call unless the task was cancelled.
            publishProgress(new ArtistContent(trackList, pagination, artist, suggestList));

        } catch (Exception e) {
            Logger.logException(this, e);
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        // This guard and the matching ones below keep the listener quiet after cancellation.
        if (listener != null && !isCancelled()) {
            listener.onStart();
        }
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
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
        // Not guarded by isCancelled, so onCancel reaches the listener whenever one is set.
        if (listener != null) {
            listener.onCancel();
        }
        super.onCancelled();
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }
}
