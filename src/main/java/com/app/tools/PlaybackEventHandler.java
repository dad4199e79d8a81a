/*
 * Turns audio focus, headset, call and user-stop events into pause, resume and volume calls on a
 * PlaybackControl, fed for example by AudioFocusHelper's focus callback. Every handleAudioEvent
 * call reads and changes two fields: the pausedReasons set and the inCall flag. Being a set,
 * pausedReasons stores repeated pauses for one reason only once.
 */
package com.app.tools;

import android.content.Context;

import com.app.Logger;
import com.app.services.playback.PlaybackControl;

import java.util.HashSet;
import java.util.Set;

/**
 * Decides pausing and resuming from audio events. pausedReasons holds the codes (0, 4, 6) that
 * paused playback. controller.start() resumes only when the last reason is removed and no call is
 * active.
 */
public class PlaybackEventHandler {

    private static final String TAG = PlaybackEventHandler.class.getName();
    /**
     * Set by code 6 and cleared by code 7; while it is true, codes 1 and 5 never call start.
     */
    private boolean inCall = false;
    private PlaybackControl controller;
    private Context context;
    private Set<Integer> pausedReasons;

    /**
     * context may be null, and the preference writes for codes 0 and 8 are then skipped.
     */
    public PlaybackEventHandler(Context context, PlaybackControl controller) {
        this.controller = controller;
        this.context = context;
        this.pausedReasons = new HashSet<>();
    }

    // Event codes: 0 becoming noisy, 1 headset plugged, 2 lost focus, 3 lost focus (duck),
    // 4 lost focus (transient), 5 gained focus, 6 call started, 7 call finished, 8 user stopped
    public void handleAudioEvent(int event) {
        switch (event) {
            case 0:
                Logger.logDebug(TAG, "BECOMING_NOISY");
                // Acts when the controller is playing or buffering, or already paused by a transient
                // focus loss. Code 0 is recorded so a later headset plug (code 1) can resume.
                if (controller.isPlayerPlaying() || controller.isBuffering() || pausedReasons.contains(4)) {
                    Logger.logDebug(TAG, "BECOMING_NOISY pause");
                    controller.pause(false);
                    pausedReasons.add(0);
                    if (context != null) {
                        AppPreferences.setPlayingAfterBtDisconnect(context, true);
                    }
                } else {
                    // During a call, code 0 is recorded even without pausing, so a headset plug
                    // must come before any resume. For example, {6} plus 0 gives {0,6}; code 7
                    // then leaves {0} and skips start, and code 1 starts playback.
                    if (inCall) {
                        pausedReasons.add(0);
                    }
                }
                break;
            case 5:
                Logger.logDebug(TAG, "GAINED_AUDIOFOCUS");
                // Restores full volume after code 3 set it to 0.175.
                controller.setVolume(1);
                // Only a recorded transient loss can lead to a resume here. A permanent loss (code
                // 2) empties the set, so gaining focus afterwards leaves playback paused.
                if (pausedReasons.contains(4)) {
                    pausedReasons.remove(4);
                    if (pausedReasons.size() == 0 && !inCall) {
                        Logger.logDebug(TAG, "GAINED_AUDIOFOCUS start");
                        controller.start();
                    }
                }
                break;
            case 2:
                Logger.logDebug(TAG, "LOST_AUDIOFOCUS");
                if (controller.isPlayerPlaying() || controller.isBuffering()) {
                    Logger.logDebug(TAG, "LOST_AUDIOFOCUS pause");
                    controller.pause(false);
                }
                // Clearing discards every pending reason, so no later event resumes playback.
                pausedReasons.clear();
                break;
            case 8:
                Logger.logDebug(TAG, "USER_STOPPED");
                pausedReasons.clear();
                if (context != null) {
                    AppPreferences.setPlayingAfterBtDisconnect(context, false);
                }
                break;
            case 4:
                // A transient loss while already paused records nothing, so the later focus gain
                // does not start playback.
                if (controller.isPlayerPlaying() || controller.isBuffering()) {
                    controller.pause(false);
                    pausedReasons.add(4);
                }
                break;
            case 3:
                Logger.logDebug(TAG, "LOST_AUDIOFOCUS_DUCK");
                // Ducking lowers the volume without pausing or recording a reason.
                controller.setVolume(0.175f);
                break;
            case 1:
                Logger.logDebug(TAG, "HEADSET_PLUGGED");
                // Unlike codes 5 and 7, this resumes without waiting for pausedReasons to become
                // empty.
                if (pausedReasons.contains(0) && !inCall) {
                    pausedReasons.remove(0);
                    Logger.logDebug(TAG, "HEADSET_PLUGGED start");
                    controller.start();
                }
                break;
            case 6:
                Logger.logDebug(TAG, "RING_CALL_STARTED");
                // Example: while playing, code 4 pauses and stores {4}, and code 6 pauses again
                // and stores {4,6}. Code 5 then removes 4, but {6} remains, so nothing starts.
                // Code 7 removes 6, the set is empty, and start runs.
                if (controller.isPlayerPlaying() || controller.isBuffering() || pausedReasons.contains(4)) {
                    Logger.logDebug(TAG, "RING_CALL_STARTED pause");
                    controller.pause(false);
                    pausedReasons.add(6);
                }
                inCall = true;
                break;
            case 7:
                Logger.logDebug(TAG, "RING_CALL_FINISHED");
                inCall = false;
                if (pausedReasons.contains(6)) {
                    pausedReasons.remove(6);
                    if (pausedReasons.size() == 0) {
                        Logger.logDebug(TAG, "RING_CALL_FINISHED start");
                        controller.start();
                    }
                }
                break;
            default:
                break;
        }
    }

}
