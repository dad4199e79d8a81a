/*
 * Contract for a full-screen ad shown from an activity; show may throw.
 */
package com.app.ads.interstitial.impl;

import android.app.Activity;

public interface Interstitial {
    public void show(Activity activity) throws Exception;
}
