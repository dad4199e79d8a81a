/*
 * Lowers the music stream to 70 percent and later raises it back, sharing the reduced level
 * through savedVolume.
 */
package com.app.ads.mediation;

import android.content.Context;
import android.media.AudioManager;

import com.app.App;

public class VolumeController {

    private static int savedVolume;

    public static void lowerVolume() {
        AudioManager audioManager = ((AudioManager) App.getAppContext().getSystemService(Context.AUDIO_SERVICE));
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Levels whose 70 percent truncates to 0 stay unchanged: 1 stays 1, while 10 becomes 7.
        if (((int) (savedVolume * 0.7f)) > 0) {
            savedVolume = (int) (savedVolume * 0.7f);
        }

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
    }

    public static void restoreVolume() {
        AudioManager audioManager = ((AudioManager) App.getAppContext().getSystemService(Context.AUDIO_SERVICE));
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Raises only if the level is unchanged since lowering; truncation may not give back the
        // start, e.g. 15 becomes 10, then 14.
        if (currentVolume == savedVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (currentVolume / 0.7f), 0);
        }
    }
}
