/*
 * Common base for the native ad renderers. It holds the shown flag that subclasses use to count
 * only the first impression, gives a no-op load listener that closable renderers override, and
 * requires a bindViews step, which each subclass runs from its constructor.
 */
package com.app.ads.formats.nativead.renderer;

import com.app.ads.nativead.Callback;
import com.app.ads.nativead.NativeAd2;

public abstract class BaseAdRenderer implements NativeAd2 {

    protected boolean shown = false;

    @Override
    public void setLoadListener(Callback<NativeAd2> callback) {
    }

    protected abstract void bindViews();
}
