package net.solnoto.mobile.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.App;
import com.app.Track;
import com.app.services.MainService;
import com.app.services.PlaybackStateTracker;
import com.app.ui.activity.PlayerActivity;
import com.rumuz.app.R;

/**
 * The bar under a track list: the current track, play-pause and next; a tap opens the player
 * screen. Hidden while no track is current. The host passes its onStart / onResume / onPause /
 * onStop on; between onStart and onStop the bar follows MainService's state.
 */
public class MiniPlayerView extends LinearLayout implements PlaybackStateTracker.Listener {
    private TextView title;
    private TextView artist;
    private ImageButton playPause;
    private MainService service;
    private boolean started;

    public MiniPlayerView(Context context) {
        this(context, null);
    }

    public MiniPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.mini_player, this, true);
        title = findViewById(R.id.mini_player_title);
        artist = findViewById(R.id.mini_player_artist);
        playPause = findViewById(R.id.mini_player_play_pause);
        playPause.setOnClickListener(v -> {
            if (service != null) service.togglePlayback();
        });
        findViewById(R.id.mini_player_next).setOnClickListener(v -> {
            if (service != null) service.playNext();
        });
        setOnClickListener(v -> PlayerActivity.start(getContext()));
        setVisibility(GONE);
    }

    public void onStart() {
        started = true;
        App.instance.attachBackup(connected -> {
            if (started) {
                service = connected;
                service.addStateListener(this);
                showTrack();
            }
        });
    }

    public void onResume() {
        showTrack();
    }

    public void onPause() {
    }

    public void onStop() {
        started = false;
        if (service != null) {
            service.removeStateListener(this);
            service = null;
        }
    }

    @Override
    public void onPlaybackStateChanged(Track track, int state, long position) {
        showTrack();
    }

    private void showTrack() {
        Track track = service != null ? service.getCurrentTrack() : null;
        if (track == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        title.setText(track.getTitle());
        artist.setText(track.getArtistName());
        boolean playing = service.isPlaying();
        playPause.setImageResource(playing ? R.drawable.ic_player_pause : R.drawable.ic_player_play);
        playPause.setContentDescription(getContext().getString(playing ? R.string.player_pause : R.string.player_play));
    }
}
