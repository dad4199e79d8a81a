package com.app.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

/**
 * Audio focus for the preview player: asked for before each start, let go on stop, and a loss
 * (another app or the main player taking the output) is passed to the listener.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    public interface Listener {
        void onFocusLost(int focusChange);
    }

    private final AudioManager audioManager;
    private AudioFocusRequest focusRequest;
    private Listener listener;

    public AudioFocusManager(Context context) {
        this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Returns the system's answer, AudioManager.AUDIOFOCUS_REQUEST_GRANTED when playback may start. */
    public int requestFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build())
                    .setOnAudioFocusChangeListener(this)
                    .build();
            return audioManager.requestAudioFocus(focusRequest);
        }
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void abandonFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
                focusRequest = null;
            }
        } else {
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Every loss (permanent, transient or duckable) is negative; gains are left to the user.
        if (focusChange < 0 && listener != null) {
            listener.onFocusLost(focusChange);
        }
    }
}
