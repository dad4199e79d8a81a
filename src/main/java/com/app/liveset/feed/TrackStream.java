package com.app.liveset.feed;

import b.a.d.f;
import b.a.d.g;
import b.a.g_2;
import b.a.n;

import com.app.Track;

import java.util.concurrent.TimeUnit;

/**
 * Collects single track loads into one stream. Callers request a track by id and read the results
 * through observe().
 */
public class TrackStream {

    private TrackLoader loader;
    private b.a.b.a_2 disposables = new b.a.b.a_2();
    /**
     * Only successfully loaded tracks are pushed here. Failures that remain after the retries end
     * in the empty handler.
     */
    private b.a.k.b_2<Track> subject = b.a.k.b_2.o();

    public TrackStream(TrackLoader loader) {
        this.loader = loader;
    }

    /**
     * Acts on every subscription added by requestTrack, so all pending loads are covered.
     */
    public void dispose() {
        this.disposables.c();
    }

    public void requestTrack(long trackId) {
        this.disposables.a(this.loader.loadTrack(trackId).b(b.a.j.a_2.b()).f(new g<g_2<Throwable>, org.a.b_2<?>>() {
            // Retry twice, five seconds apart
            @Override
            public org.a.b_2<?> apply(g_2<Throwable> errors) throws Exception {
                return errors.a(2L).a(5L, TimeUnit.SECONDS);
            }
        }).a(new f<Track>() {
            @Override
            public void accept(Track track) throws Exception {
                TrackStream.this.subject.c_(track);
            }
        }, new f<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));
    }

    public n<Track> observe() {
        return this.subject.g();
    }
}
