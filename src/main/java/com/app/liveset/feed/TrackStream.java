/*
 * Loads tracks on request in the background and republishes each loaded track to every current
 * observer through one shared stream. Pending loads are held in a CompositeDisposable so dispose()
 * can cancel them. The stream is a PublishSubject, so an observer receives only tracks that arrive
 * after it subscribes.
 */
package com.app.liveset.feed;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import io.reactivex.Observable;

import com.app.Track;

import java.util.concurrent.TimeUnit;

public class TrackStream {

    private TrackLoader loader;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private io.reactivex.subjects.PublishSubject<Track> subject = io.reactivex.subjects.PublishSubject.create();

    public TrackStream(TrackLoader loader) {
        this.loader = loader;
    }

    public void dispose() {
        // clear() rather than dispose() leaves the container usable, so requestTrack can still be
        // called afterwards.
        this.disposables.clear();
    }

    public void requestTrack(long trackId) {
        this.disposables.add(this.loader.loadTrack(trackId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).retryWhen(new Function<Flowable<Throwable>, org.reactivestreams.Publisher<?>>() {
            // Retry twice, five seconds apart
            @Override
            public org.reactivestreams.Publisher<?> apply(Flowable<Throwable> errors) throws Exception {
                // Each of the first two errors resubscribes after five seconds, giving at most
                // three attempts per request.
                return errors.take(2L).delay(5L, TimeUnit.SECONDS);
            }
        }).subscribe(new Consumer<Track>() {
            @Override
            public void accept(Track track) throws Exception {
                TrackStream.this.subject.onNext(track);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));
    }

    public Observable<Track> observe() {
        return this.subject.hide();
    }
}
