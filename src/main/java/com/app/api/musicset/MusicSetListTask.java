/*
 * Loads one page of the music-set list with a blocking MainApi call in doInBackground, then
 * reports the page or an error to the callback in onPostExecute.
 */
package com.app.api.musicset;

import com.app.App;
import com.app.Logger;
import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;
import com.app.api.client.ServiceFactory;
import com.app.model.musicset.MusicSetListing;
import com.app.tools.BackgroundTask;

import retrofit2.Call;

public class MusicSetListTask extends BackgroundTask {

    private final EventLogger analytics;
    private Integer page;
    private MusicSetListCallback callback;

    public MusicSetListTask(Integer page, MusicSetListCallback callback, EventLogger analytics) {
        this.page = page;
        this.callback = callback;
        this.analytics = analytics;
    }

    @Override
    protected Object doInBackground(Object[] params) throws InterruptedException {
        Object result = null;
        // The checker argument takes effect only if this is the first createMainApi call, since
        // that API is cached.
        Call<MusicSetListing> subscriptionStatusCall = ServiceFactory.createMainApi(App.instance.getAnalyticsLogger()).getMusicSetList(page, App.instance.getApiToken());
        StringCache stringCache = new StringCache();
        stringCache.put("list_page_number", "" + page);
        // The load event is logged before the request runs, so failed loads are counted too.
        analytics.logEvent("load_musicset_list", stringCache);
        try {
            // A non-2xx answer gives a null body, and a thrown exception is logged; both leave
            // result null and end in onError.
            result = subscriptionStatusCall.execute().body();
        } catch (Exception e) {
            Logger.logException(this, e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result != null && result instanceof MusicSetListing) {
            callback.onListingLoaded((MusicSetListing) result);
        } else {
            callback.onError("bad response data");
        }
    }

    @Override
    protected void onCancelled() {
        callback.onError("bad response data");
    }

}
