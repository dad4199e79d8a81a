/*
 * Loads one page of chart tracks in the background and reports the outcome to a TaskListener.
 * onPreExecute signals onStart, and loadChart fetches and parses the page. loadChart publishes
 * either a Tracks object or an ApiError as progress. The post-execute and cancel hooks then signal
 * onFinish or onCancel. The listener gets the data or the error only through onProgress, because
 * the task's result is always null.
 */
package com.app.api;

import com.app.App;
import com.app.Logger;
import com.app.Track;
import com.app.api.client.MainApi;
import com.app.api.client.ServiceFactory;
import com.app.api.counter.BaseCounter;
import com.app.api.counter.Counter;
import com.app.model.Tracks;
import com.app.tools.BackgroundTask;
import com.app.tools.TrackParser;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class ChartTrackListTask extends BackgroundTask<Counter, Object, Void> {
    TaskListener listener;

    protected void onPostExecute(Void result) {
        notifyResult(result);
    }

    @Override
    protected Void doInBackground(Counter... params) throws InterruptedException {
        return loadChart(params);
    }

    protected Void loadChart(Counter... params) {
        // The first parameter must be a BaseCounter. Any other Counter subtype throws
        // ClassCastException here, before the try block.
        BaseCounter input = (BaseCounter) params[0];
        String type = input.getLabel();
        // A counter without a label asks for the "top" chart.
        if (null == type) {
            type = "top";
        }
        String count = input.toCountString();
        MainApi service = ServiceFactory.createMainApi(App.instance.getAnalyticsLogger());

        try {
            Call<ResponseBody> call = service.getMode(type, count, App.instance.getApiToken());
            ResponseBody responseBody = call.execute().body();
            String json = responseBody.string();
            // An empty body publishes nothing, so the listener sees onStart and then onFinish with
            // no onProgress in between.
            if (json.length() > 0) {
                ApiError.checkResponse(json);
                final JSONObject data = new JSONObject(json);

                PageInfo pageInfo = new PageInfo();
                // Here "page" and "pagesCount" are required. If either is missing, getInt throws
                // JSONException, which the generic catch only logs, so no page is published.
                pageInfo.setPage(data.getInt("page"));
                pageInfo.setPagesCount(data.getInt("pagesCount"));

                List<Track> trackList = new ArrayList<>();
                if (data.has("tracks")) {
                    final JSONArray tracks = data.getJSONArray("tracks");
                    Logger.logDebug("ZTrackListTask", "tracks.length() - " + tracks.length());
                    for (int i = 0; i < tracks.length(); i++) {
                        // After cancellation, the tracks parsed so far are still published as a
                        // partial page.
                        if (isCancelled()) break;

                        final Track track = TrackParser.parseTrack(tracks.getJSONObject(i));
                        // Tracks the parser rejects as null are skipped, so the list can be
                        // shorter than the JSON array.
                        if (track != null) {
                            trackList.add(track);
                        }
                    }
                }
                publishProgress(new com.app.model.Tracks(trackList, pageInfo));
            }
        } catch (ApiError e) {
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
            // Only the first value is forwarded; each publishProgress call in this class passes
            // exactly one.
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
