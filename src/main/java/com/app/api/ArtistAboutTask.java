/*
 * Fetches an artist's "about" text in the background and hands it to a callback. doInBackground
 * delegates to fetchAbout, which requests the artist from the main API and reads its "about"
 * field. onPostExecute passes that string to notifyAbout, which calls onAbout for non-empty text
 * and onNoAbout otherwise. The callback has to be set before the task finishes, or the result is
 * dropped without notice.
 */
package com.app.api;

import com.app.App;
import com.app.Logger;
import com.app.Tools;
import com.app.api.client.MainApi;
import com.app.api.client.ServiceFactory;
import com.app.tools.BackgroundTask;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ArtistAboutTask extends BackgroundTask<Void, Integer, String> {
    /**
     * An id of zero means there is no artist: fetchAbout then sends no request and returns an
     * empty string.
     */
    private long artistId;
    AboutCallback callback;

    public interface AboutCallback {
        void onAbout(String about);

        void onNoAbout();
    }

    protected void onPostExecute(String result) {
        notifyAbout(result);
    }

    @Override
    protected String doInBackground(Void... params) throws InterruptedException {
        return fetchAbout(params);
    }

    public ArtistAboutTask(long artistId) {
        this.artistId = artistId;
    }

    protected String fetchAbout(Void... params) {
        // Stays empty on id zero, on cancellation, when the "artist" key is missing, and on any
        // caught exception, so each of those cases ends in onNoAbout.
        String result = "";
        if (0 != artistId) {
            MainApi service = ServiceFactory.createMainApi(App.instance.getAnalyticsLogger());
            Call<ResponseBody> call = service.getArtist(artistId, App.instance.getApiToken());

            try {
                Response<ResponseBody> response = call.execute();
                String json = response.body().string();
                ApiError.checkResponse(json);

                if (isCancelled()) {
                    return result;
                }

                JSONObject o = new JSONObject(json);
                if (o.has("artist")) {
                    // The "artist" value is read as a string and parsed again, so it must be a
                    // JSON object or the text of one.
                    JSONObject artistJson = new JSONObject(o.getString("artist"));
                    result = parseAbout(artistJson);
                }
            } catch (Exception e) {
                Logger.logException(this, e);
            }
        }

        return result;
    }

    private String parseAbout(JSONObject json) throws JSONException, ApiError {
        return json.getString("about");
    }

    protected void notifyAbout(String about) {
        if (callback != null) {
            if (!Tools.isEmptyText(about)) {
                callback.onAbout(about);
            } else {
                callback.onNoAbout();
            }
        }
        // Runs the base class's post-execute step even when no callback is set.
        super.onPostExecute(about);
    }

    public void setCallback(AboutCallback callback) {
        this.callback = callback;
    }
}
