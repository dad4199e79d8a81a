package ru.telvetro.sdk.task;

import android.content.Context;
import android.os.AsyncTask;

import ru.telvetro.sdk.UrlProvider;

/**
 * Resolves a URL with the given UrlProvider in the background and passes the result to the callback.
 */
public class ResolveTask extends AsyncTask<Context, Void, String> {

    private final ResultCallback callback;
    private final UrlProvider provider;

    /**
     * Callback invoked when the URL has been resolved.
     */
    public interface ResultCallback {
        /**
         * Invoked with the resolved URL.
         *
         * @param ownerUrl resolved URL, or null if resolving failed.
         */
        void onResult(String ownerUrl);
    }

    public ResolveTask(ResultCallback callback, UrlProvider provider) {
        this.callback = callback;
        this.provider = provider;
    }

    @Override
    protected String doInBackground(Context[] params) {
        return resolveUrl(params);
    }

    protected String resolveUrl(Context... params) {
        String url;
        try {
            // Only the first context is used. Any exception from the provider is logged and
            // becomes a null result instead of ending the task.
            url = provider.resolve(params[0]);
        } catch (Exception e) {
            e.printStackTrace();
            url = null;
        }
        return url;
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    /**
     * Called from onPostExecute, so the callback runs on the main thread.
     */
    protected void deliverResult(String result) {
        callback.onResult(result);
    }
}
