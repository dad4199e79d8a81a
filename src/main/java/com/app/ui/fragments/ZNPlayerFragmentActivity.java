package com.app.ui.fragments;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.app.services.MainService;
import com.app.ui.activity.BaseFragmentActivity;

import net.solnoto.mobile.ui.player.MiniPlayerView;

/**
 * A screen with the mini player under its content and a place for ads. The mini player follows
 * the screen's start/resume/pause/stop; playerController is the bound playback service while the
 * screen is started.
 */
public abstract class ZNPlayerFragmentActivity extends BaseFragmentActivity {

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
    }

    @Override
    protected void onPause() {
        if (getMiniPlayerView() != null) {
            getMiniPlayerView().onPause();
        }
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

    /** The app is shutting down (the player was closed): the screen goes away. */
    public void onAppShutdown() {
        finish();
    }
}
