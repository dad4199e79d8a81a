/*
 * Base for native sources that runs initialize during load only while the initialized flag is
 * false. Subclasses set the flag themselves and call super.load first.
 */
package com.app.ads.nativead.source;

import android.app.Activity;

import com.app.ads.AdCallback;
import com.app.ads.nativead.NativeAd2;
import com.app.ads.nativead.NativeSource;

import java.util.List;

abstract public class BaseNativeSource implements NativeSource {
    protected boolean initialized = false;

    @Override
    public void load(Activity context, AdCallback<List<NativeAd2>> callback) {
        if (!initialized)
            initialize(context);
    }

    abstract protected void initialize(Activity context);
}
