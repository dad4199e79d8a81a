/*
 * Requests and releases Android audio focus for media playback. It forwards focus changes to a
 * PlaybackEventHandler as that handler's numeric event codes. requestFocus registers this object
 * as the focus listener, so the system calls onAudioFocusChange afterwards, and abandonFocus
 * releases that same registration. On API 26 and newer, the request object is kept in focusRequest
 * because abandoning needs that exact object; older releases identify the registration by the
 * listener itself.
 */
package com.app.tools;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import com.app.Logger;

import javax.annotation.Nullable;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Set only by requestFocus on API 26 and newer, and null until then, which abandonFocus
     * checks.
     */
    @Nullable
    private AudioFocusRequest focusRequest;
    private AudioManager audioManager;
    private PlaybackEventHandler eventHandler;

    public AudioFocusHelper(AudioManager audioManager, PlaybackEventHandler eventHandler) {
        this.audioManager = audioManager;
        this.eventHandler = eventHandler;
    }

    /**
     * Returns true only when the system answers AUDIOFOCUS_REQUEST_GRANTED, and false for any
     * other answer. Each call on API 26 and newer builds a fresh request and replaces the stored
     * one.
     */
    public boolean requestFocus() {
        boolean requestedAudioFocus = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(playbackAttributes)
                    .setOnAudioFocusChangeListener(this)
                    .build();
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(focusRequest)) {
                requestedAudioFocus = true;
            }
        } else {
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN)) {
                requestedAudioFocus = true;
            }
        }
        return requestedAudioFocus;
    }

    public void abandonFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Null when requestFocus never ran, in which case there is no request to abandon.
            if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
        } else {
            audioManager.abandonAudioFocus(this);
        }
    }

    // Maps focus changes to the event codes understood by PlaybackEventHandler
    @Override
    public void onAudioFocusChange(int focusChange) {
        Logger.logInfo("AudioFocusHelper", String.valueOf(focusChange));
        // Focus values outside the four listed, such as AUDIOFOCUS_GAIN_TRANSIENT, fall to default
        // and reach no handler.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                eventHandler.handleAudioEvent(5);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                eventHandler.handleAudioEvent(2);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                eventHandler.handleAudioEvent(3);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                eventHandler.handleAudioEvent(4);
                break;
            default:
                break;
        }
    }
}
