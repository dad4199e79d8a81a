/*
 * Builds a new PreviewPlayerPresenter from a PlayerLoader and an EventLogger each time it is
 * called.
 */
package com.app.liveset.di.module;

import com.app.analytics.EventLogger;
import com.app.player.core.PlayerLoader;
import com.app.player.preview.PreviewPlayerPresenter;

public class PlayerModule {

    PreviewPlayerPresenter providePlayerController(PlayerLoader liveSetController, EventLogger liveSetUseCases) {
        return new PreviewPlayerPresenter(liveSetController, liveSetUseCases);
    }
}
