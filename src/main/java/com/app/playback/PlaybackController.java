/*
 * Decides what happens when the user picks a track. While an audio ad plays it refuses and shows
 * the notifier's message. Otherwise it either toggles the current track on the bound service, or
 * scores the track with the policy and plays, reports or blocks it. The service arrives
 * asynchronously through the App callback, so until then every service call is skipped and only
 * the policy outcome runs.
 */
package com.app.playback;

import android.content.Context;
import android.content.res.Resources;

import com.app.App;
import com.app.Track;
import com.app.Tools;
import com.app.constraints.TrackListener;
import com.app.constraints.rules.TrackPolicy;
import com.app.rotation.TrackRotator;
import com.app.services.MainService;
import com.rumuz.app.R;

import digital.box.AudioAdManager;

public class PlaybackController implements TrackPlayer {
    private TrackListener<Track> handler;
    private TrackPolicy restrictions;
    private Resources resources;
    private MainService service;
    private AdNotifier notifier;

    public PlaybackController(Context context, TrackPolicy restrictions, TrackListener<Track> handler, AdNotifier notifier) {
        this.resources = context.getResources();
        this.restrictions = restrictions;
        this.handler = handler;
        this.notifier = notifier;

        // Stores the service once it connects; play works before that, with service calls skipped.
        App.instance.attachBackup(new App.ServiceConnectionListener() {
            @Override
            public void onServiceConnected(MainService service) {
                PlaybackController.this.service = service;
            }
        });
    }

    @Override
    public void play(Track track, TrackRotator rotator) {
        // During an ad the track is neither selected nor played; the method returns right after
        // the message.
        if (AudioAdManager.isInitialized() && AudioAdManager.getInstance().isAdPlaying()) {
            notifier.showAdMessage();
            return;
        }

        if (service != null && service.selectTrack(track)) {
            // track is already selected: toggle play/pause
            service.togglePlayback();
        } else {
            if (service != null)
                service.selectTrack(track);

            // Bit 8 is tested before bit 2, so a score of 10 goes to onUnavailable, 3 goes to
            // onRejected, and any other non-1 value such as 4 falls through to the
            // explicit-content toast.
            int restriction = restrictions.score(track);

            // 1 means the track may be played
            if (restriction == 1) {
                if (service != null) service.play(track, rotator);

                if (restrictions.isEligible(track)) handler.onAccepted(track);
            } else if ((restriction & 8) == 8)
                handler.onUnavailable(track);
            else if ((restriction & 2) == 2)
                handler.onRejected(track);
            else
                Tools.showToast(resources.getString(R.string.explicit_block_notify, resources.getString(R.string.explicit_block_notify_playback)), true);

        }
    }
}
