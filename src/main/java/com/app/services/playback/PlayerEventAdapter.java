package com.app.services.playback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

/**
 * Base for players that listen to ExoPlayer's analytics events; subclasses override what they use.
 */
public abstract class PlayerEventAdapter implements AnalyticsListener {
}
