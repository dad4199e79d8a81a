/*
 * Shows the Appodeal SDK's global interstitial for the given activity and holds no state of its
 * own.
 */
package com.app.ads.interstitial.impl;

import android.app.Activity;

import com.appodeal.ads.Appodeal;

public class AppodealInterstitial implements Interstitial {

    public AppodealInterstitial() {
    }

    @Override
    public void show(Activity activity) {
        Appodeal.show(activity, Appodeal.INTERSTITIAL);
    }
}
