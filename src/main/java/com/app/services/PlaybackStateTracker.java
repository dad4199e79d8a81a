package com.app.services;

import com.app.Track;

/**
 * Holds the player's state for the screens and the notification: the current track, a state code
 * (0 none, 1 stopped, 2 paused, 3 playing) and the position the code was set at. The listener is
 * told of every change.
 */
public class PlaybackStateTracker {

    public interface Listener {
        void onPlaybackStateChanged(Track track, int state, long position);
    }

    /** A state code with the position it was reported at. */
    public static final class State {
        private final int code;
        private final long position;

        State(int code, long position) {
            this.code = code;
            this.position = position;
        }

        public int getCode() {
            return code;
        }

        public long getPosition() {
            return position;
        }
    }

    /** Reads the state held by the tracker. */
    public final class Controller {
        public State getState() {
            return state;
        }
    }

    private final Controller controller = new Controller();
    private final Listener listener;
    private Track track;
    private State state = new State(0, 0);
    private long basePosition;

    public PlaybackStateTracker(Listener listener) {
        this.listener = listener;
    }

    public void setTrack(Track track) {
        this.track = track;
        basePosition = 0;
    }

    public Track getTrack() {
        return track;
    }

    /** The player position playback (re)started from. */
    public void setBasePosition(long position) {
        basePosition = position;
    }

    public long getBasePosition() {
        return basePosition;
    }

    public void setPlaybackState(int code, long position) {
        state = new State(code, position);
        if (listener != null) {
            listener.onPlaybackStateChanged(track, code, position);
        }
    }

    public Controller getController() {
        return controller;
    }
}
