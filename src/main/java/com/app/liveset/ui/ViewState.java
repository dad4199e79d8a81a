package com.app.liveset.ui;

/**
 * What the active live set screen shows: 0 connected (lists shown), 1 a problem screen (lists
 * hidden, problem view shown and pull to refresh on), 2 waiting for the connection (lists hidden,
 * progress shown).
 */
public class ViewState {

    public static final int CONNECTED = 0;
    public static final int PROBLEM = 1;
    public static final int WAITING = 2;

    private final int state;

    public ViewState(int state) {
        this.state = state;
    }

    public boolean isEnabled() {
        return state == CONNECTED;
    }

    public boolean isLoading() {
        return state == WAITING;
    }

    public boolean isRefreshing() {
        return state == PROBLEM;
    }
}
