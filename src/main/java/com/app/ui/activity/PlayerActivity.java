package com.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.App;
import com.app.Track;
import com.app.api.ApiErrors;
import com.app.lyrics.LyricsContract;
import com.app.lyrics.LyricsPresenter;
import com.app.services.MainService;
import com.app.services.PlaybackStateTracker;
import com.app.tools.AppPreferences;
import com.app.tools.time.DurationUtils;
import com.app.ui.equalizer.EqualizerActivity;
import com.rumuz.app.R;

/**
 * The player screen: the current track, its position with a seek bar, previous / play-pause /
 * next, shuffle and repeat, the way to the equalizer, and the track's lyrics.
 */
public class PlayerActivity extends AppCompatActivity implements PlaybackStateTracker.Listener, LyricsContract.View2 {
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
    private LyricsContract.Presenter lyrics;
    private View lyricsPlaceholder;
    private View lyricsControls;
    private TextView lyricsStatus;
    private TextView lyricsRequest;
    private View lyricsPanel;
    private TextView lyricsText;
    private int lyricsMode;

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
        lyricsPlaceholder = findViewById(R.id.player_lyrics_placeholder);
        lyricsControls = findViewById(R.id.player_lyrics_controls);
        lyricsStatus = findViewById(R.id.player_lyrics_status);
        lyricsRequest = findViewById(R.id.player_lyrics);
        lyricsPanel = findViewById(R.id.player_lyrics_panel);
        lyricsText = findViewById(R.id.player_lyrics_text);
        lyrics = new LyricsPresenter(App.instance.getLyricsSource());
        lyrics.attachView(this);
        // Asks for lyrics while they can be requested (mode 2), opens and closes them while available (mode 3).
        lyricsRequest.setOnClickListener(v -> {
            if (service == null) return;
            if (lyricsMode == 3) {
                lyrics.onTick(service.getCurrentTrack());
            } else {
                lyrics.loadLyrics(service.getCurrentTrack(), App.instance.getEventLogger());
            }
        });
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
                lyrics.onSeek();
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
    protected void onResume() {
        super.onResume();
        lyrics.onResume();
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
    protected void onDestroy() {
        lyrics.detach();
        super.onDestroy();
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
        lyrics.onTrackChanged(track);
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

    @Override
    public void setPlaceholderVisible(boolean show) {
        lyricsPlaceholder.setVisibility(show ? View.VISIBLE : View.GONE);
        lyricsControls.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLyricsVisible(boolean show) {
        lyricsText.setVisibility(show ? View.VISIBLE : View.GONE);
        // Loaded text replaces the status of an earlier failed load.
        if (show) lyricsStatus.setVisibility(View.GONE);
    }

    @Override
    public void setStatus(int code) {
        lyricsStatus.setText(ApiErrors.messageFor(code));
        lyricsStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void setActive(boolean active) {
        lyricsPanel.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLyricText(String lyricText) {
        lyricsText.setText(lyricText);
    }

    /** 1 requested, 2 can be requested (the button asks), 3 available (no status; the button opens and closes them), 4 loading. */
    @Override
    public void setMode(int code) {
        lyricsMode = code;
        lyricsRequest.setVisibility(code == 2 || code == 3 ? View.VISIBLE : View.GONE);
        lyricsRequest.setText(code == 3 ? R.string.lyrics_toggle : R.string.lyrics_request);
        lyricsStatus.setText(code == 1 ? R.string.lyrics_requested : code == 2 ? R.string.lyrics_none : R.string.lyrics_loading);
        lyricsStatus.setVisibility(code == 3 ? View.GONE : View.VISIBLE);
    }
}
