package com.app.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.services.playback.PlaybackControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaybackEventHandlerTest {

    private static final int BECOMING_NOISY = 0;
    private static final int HEADSET_PLUGGED = 1;
    private static final int LOST_FOCUS = 2;
    private static final int LOST_FOCUS_DUCK = 3;
    private static final int LOST_FOCUS_TRANSIENT = 4;
    private static final int GAINED_FOCUS = 5;
    private static final int CALL_STARTED = 6;
    private static final int CALL_FINISHED = 7;

    /** A player that records what the handler asks of it. */
    private static class Player implements PlaybackControl {
        boolean playing = true;
        int starts;
        float volume = 1;

        @Override
        public void start() {
            starts++;
            playing = true;
        }

        @Override
        public void pause(boolean byUser) {
            playing = false;
        }

        @Override
        public void setVolume(float volume) {
            this.volume = volume;
        }

        @Override
        public boolean isPlayerPlaying() {
            return playing;
        }

        @Override
        public boolean isBuffering() {
            return false;
        }
    }

    private final Player player = new Player();
    private final PlaybackEventHandler handler = new PlaybackEventHandler(RuntimeEnvironment.getApplication(), player);

    @Test
    public void transientFocusLossPausesAndRegainResumes() {
        handler.handleAudioEvent(LOST_FOCUS_TRANSIENT);
        assertFalse(player.playing);

        handler.handleAudioEvent(GAINED_FOCUS);
        assertTrue(player.playing);
        assertEquals(1, player.starts);
    }

    @Test
    public void duckingLowersTheVolumeUntilFocusReturns() {
        handler.handleAudioEvent(LOST_FOCUS_DUCK);
        assertEquals(0.175f, player.volume, 0.0001f);

        handler.handleAudioEvent(GAINED_FOCUS);
        assertEquals(1f, player.volume, 0.0001f);
        assertEquals(0, player.starts);
    }

    @Test
    public void headphonesUnpluggedPauseUntilPluggedAgain() {
        handler.handleAudioEvent(BECOMING_NOISY);
        assertFalse(player.playing);
        assertTrue(AppPreferences.isPlayingAfterBtDisconnect(RuntimeEnvironment.getApplication()));

        handler.handleAudioEvent(HEADSET_PLUGGED);
        assertEquals(1, player.starts);
    }

    @Test
    public void aCallHoldsPlaybackUntilItEnds() {
        handler.handleAudioEvent(CALL_STARTED);
        assertFalse(player.playing);

        handler.handleAudioEvent(GAINED_FOCUS);
        assertEquals(0, player.starts);

        handler.handleAudioEvent(CALL_FINISHED);
        assertEquals(1, player.starts);
    }

    @Test
    public void permanentFocusLossForgetsEarlierPauses() {
        handler.handleAudioEvent(LOST_FOCUS_TRANSIENT);
        handler.handleAudioEvent(LOST_FOCUS);

        handler.handleAudioEvent(GAINED_FOCUS);
        assertEquals(0, player.starts);
        assertFalse(player.playing);
    }
}
