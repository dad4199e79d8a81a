/*
 * Native ad that renders into a parent view, reports loading through a callback, and can be
 * destroyed.
 */
package com.app.ads.nativead;

import android.view.View;
import android.view.ViewGroup;

public interface NativeAd2 {
    void render(ViewGroup parent);

    void setLoadListener(Callback<NativeAd2> callback);

    View getView();

    void destroy();
}
