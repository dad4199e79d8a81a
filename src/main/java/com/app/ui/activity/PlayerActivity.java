package com.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.App;
import com.app.Track;
import com.app.services.MainService;
import com.app.services.PlaybackStateTracker;
import com.app.tools.AppPreferences;
import com.app.tools.time.DurationUtils;
import com.app.ui.equalizer.EqualizerActivity;
import com.rumuz.app.R;

/**
 * The player screen: the current track, its position with a seek bar, previous / play-pause /
 * next, shuffle and repeat, and the way to the equalizer.
 */
public class PlayerActivity extends AppCompatActivity implements PlaybackStateTracker.Listener {
    private static final long TICK_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showPosition();
            handler.postDelayed(this, TICK_MS);
        }
    };

    private MainService service;
    private TextView title;
    private TextView artist;
    private TextView position;
    private TextView duration;
    private SeekBar seekBar;
    private ImageButton playPause;
    private ImageButton shuffle;
    private ImageButton repeat;
    private boolean seeking;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PlayerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        title = findViewById(R.id.player_track_title);
        artist = findViewById(R.id.player_artist);
        position = findViewById(R.id.player_position);
        duration = findViewById(R.id.player_duration);
        seekBar = findViewById(R.id.player_seek);
        playPause = findViewById(R.id.player_play_pause);
        shuffle = findViewById(R.id.player_shuffle);
        repeat = findViewById(R.id.player_repeat);
        playPause.setOnClickListener(v -> {
            if (service != null) service.togglePlayback();
        });
        findViewById(R.id.player_next).setOnClickListener(v -> {
            if (service != null) service.playNext();
        });
        findViewById(R.id.player_prev).setOnClickListener(v -> {
            if (service != null) service.playPrevious();
        });
        shuffle.setOnClickListener(v -> {
            AppPreferences.setShuffle(this, !AppPreferences.isShuffle(this));
            showModes();
        });
        repeat.setOnClickListener(v -> {
            if (service != null) service.switchRepeatMode();
            showModes();
        });
        findViewById(R.id.player_equalizer).setOnClickListener(v -> startActivity(new Intent(this, EqualizerActivity.class)));
        findViewById(R.id.player_sleep_timer).setOnClickListener(v -> startActivity(new Intent(this, com.app.timer.presentation.TimerActivity.class)));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seeking = false;
                if (service != null) service.seekTo(bar.getProgress());
            }
        });
        showModes();
    }

    @Override
    protected void onStart() {
        super.onStart();
        App.instance.attachBackup(connected -> {
            service = connected;
            service.addStateListener(this);
            showTrack();
        });
        handler.post(tick);
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(tick);
        if (service != null) {
            service.removeStateListener(this);
            service = null;
        }
        super.onStop();
    }

    @Override
    public void onPlaybackStateChanged(Track track, int state, long position) {
        showTrack();
    }

    private void showTrack() {
        Track track = service != null ? service.getCurrentTrack() : null;
        if (track == null) {
            title.setText(R.string.player_nothing_playing);
            artist.setText("");
        } else {
            title.setText(track.getTitle());
            artist.setText(track.getArtistName());
        }
        boolean playing = service != null && service.isPlaying();
        playPause.setImageResource(playing ? R.drawable.ic_player_pause : R.drawable.ic_player_play);
        playPause.setContentDescription(getString(playing ? R.string.player_pause : R.string.player_play));
        showPosition();
    }

    private void showPosition() {
        if (service == null || seeking) {
            return;
        }
        int length = service.getDuration();
        int played = Math.max(0, Math.min(service.getPosition(), length));
        seekBar.setMax(length);
        seekBar.setProgress(played);
        position.setText(DurationUtils.formatDuration(played));
        duration.setText(DurationUtils.formatDuration(length));
    }

    private void showModes() {
        shuffle.setSelected(AppPreferences.isShuffle(this));
        shuffle.setAlpha(AppPreferences.isShuffle(this) ? 1f : 0.4f);
        boolean repeating = AppPreferences.isReplay(this) || AppPreferences.isReplayOne(this);
        repeat.setSelected(repeating);
        repeat.setAlpha(repeating ? 1f : 0.4f);
    }
}
