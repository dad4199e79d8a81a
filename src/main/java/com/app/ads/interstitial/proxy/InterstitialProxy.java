/*
 * Contract for fetching an interstitial asynchronously through a callback and for releasing the
 * underlying ad source.
 */
package com.app.ads.interstitial.proxy;

import android.app.Activity;

import com.app.ads.AdCallback;
import com.app.ads.interstitial.impl.Interstitial;

public interface InterstitialProxy {
    void load(Activity activity, AdCallback<Interstitial> callback);

    void destroy();
}
