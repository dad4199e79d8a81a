/*
 * Loads a track's constraint state from a ConstraintSource when the permission checker reports
 * access. Without access it fails with a ConstraintException whose message depends on whether the
 * track is cached. A successful online load also copies the rules onto the matching Track in the
 * TrackCache. The permission check runs at subscription time, not when load() is called.
 */
package com.app.constraints.loader;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.app.Track;
import com.app.cache.TrackCache;
import com.app.constraints.source.ConstraintException;
import com.app.constraints.source.ConstraintSource;
import com.app.constraints.state.ConstraintState;
import com.app.tools.PermissionChecker;

import java.util.concurrent.Callable;

import javax.annotation.Nonnull;

public class DefaultConstraintLoader implements ConstraintLoader {
    @Nonnull
    private final PermissionChecker connectivity;
    @Nonnull
    private final ConstraintSource source;
    @Nonnull
    private final TrackCache trackRepository;

    public DefaultConstraintLoader(@Nonnull ConstraintSource source, @Nonnull PermissionChecker connectivity,
                                   @Nonnull TrackCache trackRepository) {
        this.source = source;
        this.trackRepository = trackRepository;
        this.connectivity = connectivity;
    }

    @Override
    public Single<ConstraintState> load() {
        // Deferring means each subscription re-reads the permission state, so a Single kept and
        // subscribed again later can switch between the online and fallback paths.
        return Single.defer(new Callable<SingleSource<ConstraintState>>() {
            @Override
            public SingleSource<ConstraintState> call() throws Exception {
                if (!connectivity.hasPermission())
                    return loadFallback();
                return loadOnline();
            }
        });
    }

    @Override
    public boolean isCached() {
        return source.isCached();
    }

    private Single<ConstraintState> loadOnline() {
        return source.load()
                .doOnSuccess(new Consumer<ConstraintState>() {
                    @Override
                    public void accept(ConstraintState constraintState) throws Exception {
                        updateTrackRules(constraintState);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    private void updateTrackRules(ConstraintState rules) {
        // The track is looked up by the source's id cast to int, with 0L as the second argument;
        // if no track is found, nothing is updated and the state is still emitted.
        Track track = trackRepository.getTrack((int) source.getTrackId(), 0L);
        if (track != null) track.setConstraintRules(rules.getRules());
    }

    private SingleSource<ConstraintState> loadFallback() {
        // A cached track gets offline_zaes and any other track gets no_internet_connection; either
        // way the result is an error signal, never a state.
        return Single.<ConstraintState>error(source.isCached() ? new ConstraintException("offline_zaes") : new ConstraintException("no_internet_connection"));
    }
}
