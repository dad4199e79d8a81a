/*
 * Base class for the interstitial loaders: load calls the subclass's initialize hook only while
 * initialized is false. Any exception from initialize is logged, the flag is cleared and the
 * callback is told onFailed. Subclasses call super.load first, then attach their listeners to
 * whatever initialize built.
 */
package com.app.ads.interstitial;

import android.app.Activity;

import com.app.Logger;
import com.app.ads.AdCallback;
import com.app.ads.interstitial.impl.Interstitial;
import com.app.ads.interstitial.proxy.InterstitialProxy;

public abstract class AbstractInterstitial implements InterstitialProxy {

    private boolean shown;
    protected boolean initialized = false;

    @Override
    public void load(Activity activity, final AdCallback<Interstitial> callback) {
        if (!initialized) loadSafely(activity, callback);
    }

    private void loadSafely(Activity activity, AdCallback<Interstitial> callback) {
        try {
            initialize(activity);
        } catch (Exception e) {
            Logger.logException(this, e);
            // Clearing the flag lets the next load attempt initialize again.
            initialized = false;
            callback.onFailed();
        }
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    protected abstract void initialize(Activity activity) throws Exception;
}
