/*
 * Loads banner ads by walking an ordered list of banner sources and falling back to the next
 * source when one fails. Each load takes a fresh iterator from the source list, so every new
 * request starts again at the first source. The current source and its iterator are shared between
 * load and the failure callback, and pause, resume and destroy are passed to whichever source is
 * current at that moment.
 */
package com.app.ads.banner.loader;

import android.app.Activity;

import com.app.Logger;
import com.app.ads.AdCallback;
import com.app.ads.banner.impl.AbstractBanner;
import com.app.ads.banner.impl.AppodealBanner;
import com.app.ads.banner.view.BannerView;
import com.app.ads.controller.AdSourceList;
import com.app.ads.mediation.AdTracker;
import com.app.ads.mediation.AdTracker.AdEvent;
import com.app.ads.mediation.AdTracker.AdFormat;

import java.util.Iterator;

public class BannerLoader implements BannerSource {
    /**
     * Gives a new iterator of banner sources on every call to getAds.
     */
    private final AdSourceList<AbstractBanner> sourceFactory;
    /**
     * Banner from the last successful load. The next load hands it straight back once and then
     * clears it, unless the current source is an AppodealBanner.
     */
    protected BannerView banner;
    private AbstractBanner source;
    private Iterator<AbstractBanner> sources;
    public BannerLoader(AdSourceList<AbstractBanner> sources) {
        sourceFactory = sources;
    }

    @Override
    public void destroy(){
        if(source !=null)
            source.destroy();
        banner = null;
    }
    @Override
    public void load(Activity context, AdCallback<BannerView> callback){
        if(banner!=null && !(source instanceof AppodealBanner)) {
            callback.onLoaded(banner);
            banner = null;
            return;
        }
        advanceSource();
        if(source !=null)
            source.load(context, new AdCallback<BannerView>() {
                @Override
                public void onLoaded(BannerView banner) {
                    Logger.logInfo("Advertising", "on banner loaded");
                    AdTracker.track(banner.getNetwork(), AdFormat.banner, AdEvent.load);
                    BannerLoader.this.banner = banner;
                    callback.onLoaded(banner);
                }
                @Override
                public void onFailed() {
                    // The failed source is destroyed before moving on, and this same anonymous
                    // callback is given to the next source so the fallback chain continues.
                    source.destroy();
                    if(sources.hasNext()) {
                        Logger.logInfo("Advertising", "change banner source");
                        source = sources.next();
                        source.load(context, this);
                    }
                    else{
                        // Once every source has failed, the caller is told, and a fresh iterator
                        // is taken so the next load starts from the first source again.
                        callback.onFailed();
                        advanceSource();
                    }
                }
            });
        else
            callback.onLoaded(null);
    }
    @Override
    public void pause(Activity context) {
        if(source !=null)
            source.pause(context);
    }
    @Override
    public void resume(Activity context) {
        if(source !=null)
            source.resume(context);
    }

    private void advanceSource() {
        sources = sourceFactory.getAds();
        if(sources.hasNext())
            source = sources.next();
        else {
            source = null;
            banner = null;
        }
    }
}
