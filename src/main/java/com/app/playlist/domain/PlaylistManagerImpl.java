/*
 * Implements PlaylistManager by delegating searches to a PlaylistSearchSource, playback to a
 * lazily obtained MainService, and every track rule to a TrackPolicy. Each search collects its
 * stream into one list on an IO thread and delivers that list on the Android main thread.
 */
package com.app.playlist.domain;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.app.Track;
import com.app.analytics.EventLogger;
import com.app.constraints.rules.TrackPolicy;
import com.app.playlist.expanded.PlaylistContent;
import com.app.playlist.store.PlaylistSearchSource;
import com.app.rotation.ProviderTrackRotator;
import com.app.services.MainService;

import dagger.Lazy;

import java.util.List;

public class PlaylistManagerImpl implements PlaylistManager {

    private final PlaylistSearchSource searchSource;
    /**
     * Resolved on its first get() only, so creating this manager never obtains the service; the
     * first call to stop() or play() does.
     */
    private final Lazy<MainService> mainServiceProvider;
    private final TrackPolicy trackPolicy;
    private final EventLogger eventLogger;

    public PlaylistManagerImpl(PlaylistSearchSource searchSource,
                               Lazy<MainService> mainServiceProvider,
                               TrackPolicy trackPolicy, EventLogger eventLogger) {
        this.searchSource = searchSource;
        this.mainServiceProvider = mainServiceProvider;
        this.trackPolicy = trackPolicy;
        this.eventLogger = eventLogger;
    }


    @Override
    public Single<List<PlaylistContent>> getPlaylists(String artist) {
        // toList waits for the source to complete, so the Single emits once with every match, or
        // with an empty list when nothing matches.
        return searchSource.searchPlaylists(artist)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<List<PlaylistContent>> getPlaylistsByQuery(String query) {
        return searchSource.searchTracks(query)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void stop() {
        mainServiceProvider.get().stop();
    }

    @Override
    public void play(Track t, int offset, boolean constrained, List<Track> tracks) {
        // When the given track is already current, playback is toggled rather than restarted. Any
        // other track starts playing with a rotator built over the supplied tracks.
        if (mainServiceProvider.get().isCurrentTrack(t)) {
            mainServiceProvider.get().togglePlayback();
        } else {
            mainServiceProvider.get().play(t, new ProviderTrackRotator(tracks, null));
        }
    }

    @Override
    public boolean isActive() {
        return trackPolicy.isActive();
    }

    @Override
    public int rank(Track track) {
        return trackPolicy.rank(track);
    }

    public int getTrackPosition(Track t) {
        return trackPolicy.score(t);
    }

    @Override
    public int score(Track o) {
        // Goes through getTrackPosition, so both methods return the same trackPolicy.score value.
        return getTrackPosition(o);
    }

    @Override
    public boolean isEligible(Track track) {
        return trackPolicy.isEligible(track);
    }
}
