package com.app.services.player;

import android.content.Context;
import android.net.Uri;

import com.app.quality.monitor.QualityMonitor;

/**
 * Reports each source and stop to the quality monitor.
 */
public class TrackingAudioPlayer extends DownloadService2 {

    private QualityMonitor tracker;

    public TrackingAudioPlayer(Context context,
                               dagger.a_2<DataSourceFactoryResolver<Uri>> decorator, QualityMonitor qualityMonitor) {
        super(context, decorator);
        tracker = qualityMonitor;
    }

    @Override
    public void setSource(Uri source) {
        // The monitor is given the player and source before the superclass starts preparation.
        tracker.play(player, source);
        super.setSource(source);
    }

    @Override
    public void stop() {
        tracker.stop();
        super.stop();
    }
}
