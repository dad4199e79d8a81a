/*
 * Combines track rules (eligibility checks, ranking, scoring and an active flag) with playlist
 * lookups by artist or free-text query and with control to start and stop playback.
 */
package com.app.playlist.domain;

import io.reactivex.Single;

import com.app.Track;
import com.app.constraints.rules.EligibilityChecker;
import com.app.constraints.rules.Ranker;
import com.app.constraints.rules.Scorer;
import com.app.playlist.expanded.PlaylistContent;
import com.app.tools.settings.ActiveChecker;

import java.util.List;

public interface PlaylistManager extends EligibilityChecker, Ranker<Track>, Scorer<Track>, ActiveChecker {
    Single<List<PlaylistContent>> getPlaylists(String artist);

    void play(Track track, int position, boolean playWholeSelection, List<Track> selection);

    Single<List<PlaylistContent>> getPlaylistsByQuery(String query);

    void stop();
}
