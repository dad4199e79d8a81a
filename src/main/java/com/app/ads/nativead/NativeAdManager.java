/*
 * Loads native ads through a fallback chain of sources and keeps the newest ones in a list capped
 * at maxCount, publishing each change through an Rx stream. Before each request, load checks the
 * impression limiter for capacity, and each successful load uses up one unit. A failed source
 * passes the same callback on to the next source. After reset the list is null until the next load
 * recreates it. maxCount stays 0 until setMaxCount sets both the list cap and the limiter's
 * capacity.
 */
package com.app.ads.nativead;

import android.app.Activity;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import com.app.Logger;
import com.app.ads.AdCallback;
import com.app.ads.controller.AdSourceList;
import com.app.ads.nativead.source.BaseNativeSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// contains and stores native ads
// counts impressions
// uses native ad sources
// performs retry the ad source when load failed
public class NativeAdManager implements NativeSource.NativeSourceWithLimit {
    private final AdSourceList<BaseNativeSource> sourceFactory;
    private List<NativeAd2> ads = new ArrayList<>();
    /**
     * Replays the latest list to new subscribers. Most updates publish the live ads list itself,
     * while clears publish a new empty list.
     */
    private BehaviorSubject<List<NativeAd2>> adsSubject = BehaviorSubject.create();
    private BaseNativeSource currentSource;
    private ImpressionLimiter limiter;
    private int maxCount;
    private Iterator<BaseNativeSource> sources;

    public NativeAdManager(AdSourceList<BaseNativeSource> sources) {
        sourceFactory = sources;
        limiter = new ImpressionLimiter();
    }

    @Override
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        limiter.setLimitOnce(maxCount);
    }

    private void advanceSource() {
        // A null list means reset has run, so a fresh list is created and published and inserts
        // work again.
        if (ads == null) {
            ads = new ArrayList<>();
            adsSubject.onNext(ads);
        }
        sources = sourceFactory.getAds();
        if (sources.hasNext())
            currentSource = sources.next();
        else {
            currentSource = null;
            ads.clear();
            adsSubject.onNext(new ArrayList<>());
        }
    }

    @Override
    public void load(Activity context, AdCallback<List<NativeAd2>> callback) {
        advanceSource();
        // advanceSource runs first, so each call restarts at the first source. With no sources or
        // no remaining capacity, the caller fails at once.
        if(currentSource==null || !limiter.hasCapacity()) {
            callback.onFailed();
            return;
        }
        currentSource.load(context, new AdCallback<List<NativeAd2>>() {
            @Override
            public void onLoaded(List<NativeAd2> list) {
                // Only the first ad in the delivered list is stored, and one unit of capacity is
                // used up.
                insertAd(list.get(0));
                limiter.releaseImpression();
                callback.onLoaded(list);
            }

            @Override
            public void onFailed() {
                if (sources.hasNext()) {
                    Logger.logInfo("Advertising", "change native source");
                    currentSource = sources.next();
                    currentSource.load(context, this);
                } else {
                    callback.onFailed();
                    advanceSource();
                }
            }
        });


    }

    @Override
    public void reset() {
        if (ads != null)
            ads.clear();
        // With the list nulled, insertAd and remove do nothing until the next load recreates it.
        ads = null;
        adsSubject.onNext(new ArrayList<>());
    }

    @Override
    public Observable<List<NativeAd2>> observe() {
        // hide exposes the subject only as an Observable, so callers cannot push values into it.
        return adsSubject.hide();
    }

    @Override
    public void remove(NativeAd2 ad) {
        if (ads != null && ads.contains(ad)) {
            ads.remove(ad);
            adsSubject.onNext(ads);
        }
    }

    private void insertAd(NativeAd2 ad) {
        if (ads != null) {
            ads.add(0, ad);
            // Newest ads go to the front, and past the cap the oldest is destroyed and dropped.
            // For example, with maxCount 3, adding d to [a,b,c] gives [d,a,b] and destroys c.
            if (ads.size() > maxCount) {
                ads.get(maxCount).destroy();
                ads.remove(maxCount);
            }
            adsSubject.onNext(ads);
        }
    }
}
