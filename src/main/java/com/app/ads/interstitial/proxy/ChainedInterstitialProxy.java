/*
 * Loads an interstitial by trying ad sources in order until one succeeds. Each load restarts from
 * the first source in AdSourceList. A failing source is destroyed and the next one is loaded with
 * the same wrapper callback. The caller's callback gets onFailed only once the list is exhausted.
 * destroy releases only the source currently being tried.
 */
package com.app.ads.interstitial.proxy;

import android.app.Activity;

import com.app.Logger;
import com.app.ads.AdCallback;
import com.app.ads.controller.AdSourceList;
import com.app.ads.interstitial.AbstractInterstitial;
import com.app.ads.interstitial.impl.Interstitial;

import java.util.Iterator;

public class ChainedInterstitialProxy implements InterstitialProxy {

    private final AdSourceList<AbstractInterstitial> adProvider;
    private Iterator<AbstractInterstitial> adIterator;
    /**
     * This field keeps its value across load calls. If getAds yields nothing, the previous source
     * stays current and is retried. If no source was ever set, load does nothing and never calls
     * back.
     */
    private AbstractInterstitial currentProxy;

    public ChainedInterstitialProxy(AdSourceList<AbstractInterstitial> adProvider) {
        this.adProvider = adProvider;
    }

    @Override
    public void load(final Activity activity, final AdCallback<Interstitial> callback) {
        resetIterator();
        if (currentProxy != null) {
            currentProxy.setShown(true);
            Logger.logInfo("Advertising", "interstitial proxy start loadind");
            currentProxy.load(activity, new AdCallback<Interstitial>() {
                @Override
                public void onLoaded(Interstitial interstitial) {
                    Logger.logInfo("Advertising", "interstitial proxy on ad load");
                    callback.onLoaded(interstitial);
                }

                @Override
                public void onFailed() {
                    // fall back to the next source, or report failure when none is left
                    currentProxy.destroy();
                    if (adIterator.hasNext()) {
                        Logger.logInfo("Advertising", "interstitial proxy on failed load");
                        currentProxy = adIterator.next();
                        // Passing this reuses the same wrapper, so each further failure moves on
                        // along adIterator.
                        currentProxy.load(activity, this);
                    } else {
                        callback.onFailed();
                    }
                }
            });
        }
    }

    @Override
    public void destroy() {
        if (currentProxy != null) {
            currentProxy.destroy();
        }
    }

    private void resetIterator() {
        adIterator = adProvider.getAds();

        if (adIterator.hasNext())
            currentProxy = adIterator.next();
    }
}
