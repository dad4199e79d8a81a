/*
 * Adds quality tracking to the ExoPlayer wrapper: each new source is reported to the
 * QualityMonitor together with the player before the parent sets it up, and each stop ends
 * tracking before the parent stops.
 */
package com.app.services.player;

import android.content.Context;
import android.net.Uri;

import com.app.quality.monitor.QualityMonitor;
import com.app.services.playback.DataSourceFactoryResolver;
import com.app.services.playback.ExoPlayerWrapper;

public class TrackingAudioPlayer extends ExoPlayerWrapper {

    private QualityMonitor tracker;

    public TrackingAudioPlayer(Context context,
                               dagger.Lazy<DataSourceFactoryResolver<Uri>> decorator, QualityMonitor qualityMonitor) {
        super(context, decorator);
        tracker = qualityMonitor;
    }

    @Override
    public void setSource(Uri source) {
        tracker.play(exoPlayer, source);
        super.setSource(source);
    }

    @Override
    public void stop() {
        tracker.stop();
        super.stop();
    }
}
