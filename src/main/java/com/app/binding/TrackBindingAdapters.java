package com.app.binding;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.Track;
import com.app.constraints.ConstraintRules;
import com.app.constraints.rules.TrackPolicy;
import com.rumuz.app.R;

/**
 * View updates the track bindings share: dimming by the track's rules, the download state
 * container, the playback icon and optional texts.
 */
public class TrackBindingAdapters {

    /** Alpha of a view whose track may not be played now. */
    static final float DIMMED_ALPHA = 0.4f;

    /**
     * Dims the view when the policy does not let the track be played (its playback flags are not
     * exactly 1). Without a track, rules or policy the view is shown as is.
     */
    public static void bindRules(View view, ConstraintRules rules, Track track, TrackPolicy policy) {
        boolean playable = track == null || rules == null || policy == null || policy.score(track) == 1;
        view.setAlpha(playable ? 1f : DIMMED_ALPHA);
    }

    /**
     * Shows the container once the track has a download state (queued, running, failed or ready)
     * and hides it for a track never downloaded. A track that is not on the device and whose
     * download the policy does not allow (download flags not exactly 1) is shown dimmed.
     */
    public static void bindDownloadState(View view, Track.DownloadState state, Track track, TrackPolicy policy) {
        boolean started = state != null && state != Track.DownloadState.NOT_STARTED;
        view.setVisibility(started ? View.VISIBLE : View.GONE);
        boolean allowed = state == Track.DownloadState.READY || track == null || policy == null
                || policy.rank(track) == 1;
        view.setAlpha(allowed ? 1f : DIMMED_ALPHA);
    }

    /**
     * Shows pause while the track plays, a wait mark while it buffers and play otherwise.
     */
    public static void bindPlaybackState(ImageView view, Track.PlaybackState state) {
        if (state == Track.PlaybackState.STATE_PLAYING) {
            view.setImageResource(R.drawable.ic_track_pause);
        } else if (state == Track.PlaybackState.STATE_BUFFERING) {
            view.setImageResource(R.drawable.ic_track_buffering);
        } else {
            view.setImageResource(R.drawable.ic_track_play);
        }
    }

    /**
     * Hides the text view when there is no text to show.
     */
    public static void bindText(TextView view, String text) {
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
