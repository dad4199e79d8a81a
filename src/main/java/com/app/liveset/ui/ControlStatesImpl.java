/*
 * Holds five settable input flags and derives three read-on-demand control flags from them for
 * data binding. Each derived flag is built with its inputs as dependencies, so binding observers
 * are notified whenever any input changes, and get() recomputes the condition each time. The
 * presenter sets the inputs and the view reads only the derived flags.
 */
package com.app.liveset.ui;

import androidx.databinding.ObservableBoolean;

/**
 * Состояние элементов управления живым сборником
 */
public class ControlStatesImpl implements ControlStates {

    public final ObservableBoolean connected = new ObservableBoolean(false);
    public final ObservableBoolean busy = new ObservableBoolean(false);
    public final ObservableBoolean visible = new ObservableBoolean(false);
    public final ObservableBoolean speakerMuted = new ObservableBoolean(false);
    public final ObservableBoolean micMuted = new ObservableBoolean(false);

    /**
     * Enabled only while connected and visible and neither busy nor micMuted; for example
     * connected=true, visible=true, busy=false, micMuted=true gives false.
     */
    public final ObservableBoolean micControl = new ObservableBoolean(connected, busy, micMuted, visible) {
        @Override
        public boolean get() {
            return connected.get() && !busy.get() && !micMuted.get() && visible.get();
        }

        @Override
        public void set(boolean value) {
            // Derived flags cannot be written; change the input flags instead, or this throws.
            throw new RuntimeException("Not suported method");
        }
    };

    /**
     * Same rule as micControl, but gated on speakerMuted instead of micMuted.
     */
    private ObservableBoolean speakerControl = new ObservableBoolean(connected, busy, speakerMuted, visible) {
        @Override
        public boolean get() {
            return connected.get() && !busy.get() && !speakerMuted.get() && visible.get();
        }

        @Override
        public void set(boolean value) {
            throw new RuntimeException("Not suported method");
        }
    };

    /**
     * Uses exactly the same inputs and formula as micControl, so the two flags always agree.
     */
    private final ObservableBoolean recommendControl = new ObservableBoolean(connected, busy, micMuted, visible) {
        @Override
        public boolean get() {
            return connected.get() && !busy.get() && !micMuted.get() && visible.get();
        }

        @Override
        public void set(boolean value) {
            throw new RuntimeException("Not suported method");
        }
    };

    @Override
    public ObservableBoolean micControl() {
        return micControl;
    }

    @Override
    public ObservableBoolean speakerControl() {
        return speakerControl;
    }

    @Override
    public ObservableBoolean recommendControl() {
        return recommendControl;
    }
}
