package com.app.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.Logger;
import com.app.ads.banner.view.BannerView;
import com.app.ads.interstitial.impl.Interstitial;
import com.app.ads.presenter.AdViewContracts;
import com.app.services.MainService;
import com.app.ui.activity.BaseFragmentActivity;

import net.solnoto.mobile.ui.player.MiniPlayerView;

/**
 * A screen with the mini player under its content and a place for ads. The mini player follows
 * the screen's start/resume/pause/stop; playerController is the bound playback service while the
 * screen is started. The screen is the ad presenter's view while it is resumed: the banner goes into
 * adPlace, and closing the screen asks for an interstitial.
 */
public abstract class ZNPlayerFragmentActivity extends BaseFragmentActivity implements AdViewContracts.AdView2 {

    /** Refreshes the ads of a screen (the banner in adPlace). */
    public interface AdsManager {
        void update(Activity activity);
    }

    protected RelativeLayout adPlace;
    protected MainService playerController;
    protected AdsManager adsManager;
    private boolean started;

    protected abstract MiniPlayerView getMiniPlayerView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An update asks the presenter again for this screen's ads.
        adsManager = activity -> app.getCatalogBuilder().viewResumed(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        if (getMiniPlayerView() != null) {
            getMiniPlayerView().onStart();
        }
        app.attachBackup(service -> {
            if (started) {
                playerController = service;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getMiniPlayerView() != null) {
            getMiniPlayerView().onResume();
        }
        app.getCatalogBuilder().viewResumed(this);
    }

    @Override
    protected void onPause() {
        if (getMiniPlayerView() != null) {
            getMiniPlayerView().onPause();
        }
        app.getCatalogBuilder().onViewPaused(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        started = false;
        playerController = null;
        if (getMiniPlayerView() != null) {
            getMiniPlayerView().onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // A screen that closes (not one recreated) asks for an interstitial.
        if (isFinishing()) {
            app.getCatalogBuilder().onViewDestroyed(this);
        }
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onBannerLoaded(BannerView banner) {
        if (adPlace != null) {
            adPlace.removeAllViews();
            adPlace.addView(banner.detachView());
            adPlace.setVisibility(View.VISIBLE);
        }
    }

    /** The subscription is bought: no ads. */
    @Override
    public void onResumed() {
        if (adPlace != null) {
            adPlace.removeAllViews();
            adPlace.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInterstitialLoaded(Interstitial interstitial) {
        try {
            interstitial.show(this);
            app.getCatalogBuilder().onInterstitialShown();
        } catch (Exception e) {
            Logger.logException(this, e);
        }
    }

    /** The app is shutting down (the player was closed): the screen goes away. */
    public void onAppShutdown() {
        finish();
    }
}
