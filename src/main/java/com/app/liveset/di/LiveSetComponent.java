package com.app.liveset.di;

import com.app.liveset.ui.ActiveLiveSetActivity;

/**
 * Injects {@link ActiveLiveSetActivity}.
 * This is Implemented by {@link LiveSetComponentImpl}
 */
public interface LiveSetComponent {
    /**
     * Only ActiveLiveSetActivity is supported; each call injects the given instance.
     */
    void inject(ActiveLiveSetActivity activity);
}
