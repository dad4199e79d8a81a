/*
 * Native ad source contract. Its nested extensions add an observable ad list with removal and
 * reset, and then a maximum count.
 */
package com.app.ads.nativead;

import android.app.Activity;

import io.reactivex.Observable;

import com.app.ads.AdCallback;

import java.util.List;

public interface NativeSource {
    void load(Activity context, AdCallback<List<NativeAd2>> callback);

    public interface NativeSourceWithLimit extends NativeAdStream {
        void setMaxCount(int maxCount);
    }

    public interface NativeAdStream extends NativeSource {
        Observable<List<NativeAd2>> observe();

        void remove(NativeAd2 ad);

        void reset();
    }
}
