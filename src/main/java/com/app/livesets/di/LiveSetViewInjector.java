/*
 * Contract for injecting dependencies into a LiveSetsFragment through injectView.
 */
package com.app.livesets.di;

import com.app.livesets.presentation.LiveSetsFragment;

public interface LiveSetViewInjector {
    void injectView(LiveSetsFragment liveSetsFragment);
}
