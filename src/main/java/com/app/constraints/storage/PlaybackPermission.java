package com.app.constraints.storage;

import com.app.constraints.rules.EnabledSetter;

/**
 * Pairs PermissionReader with EnabledSetter; OnlinePlaybackPermission implements it.
 */
public interface PlaybackPermission extends PermissionReader, EnabledSetter {
}
