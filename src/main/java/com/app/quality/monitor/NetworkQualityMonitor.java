package com.app.quality.monitor;

import android.content.Context;
import android.net.Uri;

import b.a.d.f;
import b.a.u;
import b.a.v;
import b.a.x;

import com.app.Track;
import com.app.quality.bandwidth.BandwidthLevel;
import com.app.quality.prefs.ClientIdentity;
import com.google.android.exoplayer2.ExoPlayer;

import java.lang.ref.WeakReference;
import java.net.InetAddress;

import vigo.sdk.aj;
import vigo.sdk.w;

/**
 * Keeps at most one monitoring session, replacing it on each play and ending it on stop.
 */
public class NetworkQualityMonitor implements QualityMonitor {
    private ClientIdentity clientIdentity;

    private w vigoSdk;
    private aj session;
    /**
     * Held weakly, so the monitor does not keep the context from being collected.
     */
    private WeakReference<Context> contextRef;
    private BandwidthLevel bandwidth;
    private b.a.b.b_2 disposable;

    public NetworkQualityMonitor(final Context context, final ClientIdentity clientIdentity) {
        this.clientIdentity = clientIdentity;
        this.contextRef = new WeakReference<>(context);
        this.resetBandwidth();
    }

    @Override
    public void start() {
        // Created only once; later calls keep the existing instance.
        if (this.vigoSdk == null) {
            this.vigoSdk = new w(this.contextRef.get(), this.clientIdentity.getClientId())
                    .a(this.clientIdentity.getProtocolVersion());
        }
    }

    @Override
    public void play(final ExoPlayer player, final Uri uri) {
        // Before start there is nothing to open a session on, so play does nothing.
        if (this.vigoSdk == null)
            return;
        // Ends any previous session and its pending host lookup first, so the early returns below
        // leave nothing running.
        this.stop();
        // Only http and https streams are monitored. A missing scheme also returns here.
        if (!this.isHttpUri(uri)) return;

        this.session = this.vigoSdk.b(this.clientIdentity.getProtocolVersion());
        // The level from the last setTrack is used for this one session only.
        this.session.a(player, null, this.bandwidth.getLevel(), false);
        // Reset so a later play without a new setTrack reports level 0 rather than a stale
        // bitrate.
        this.resetBandwidth();

        if (uri.getHost() != null) {
            // Resolve the host off the main thread and report the stream address by IP
            this.disposable = this.resolveHost(uri)
                    .b(b.a.j.a_2.b())
                    .a(new f() {
                        @Override
                        public void accept(final Object result) throws Exception {
                            this.onHostResolved((String) result);
                        }

                        public void onHostResolved(final String host) throws Exception {
                            // Port, path and query are dropped; only the scheme and the resolved
                            // address remain.
                            final String url = uri.getScheme() + "://" + host + "/";
                            NetworkQualityMonitor.this.session.a(Uri.parse(url));
                        }
                    }, new f() {
                        @Override
                        public void accept(final Object result) throws Exception {
                            this.onHostError((Throwable) result);
                        }

                        public void onHostError(final Throwable error) throws Exception {
                        }
                    });
        }
    }

    @Override
    public void stop() {
        // Nulls the session, so stop can run repeatedly, including from play.
        if (this.session != null) {
            this.session.b();
            this.session = null;
        }
        if (this.disposable != null && !this.disposable.b()) {
            this.disposable.a();
            this.disposable = null;
        }
    }

    @Override
    public void setTrack(final Track track) {
        // The stored level is consumed by the next play.
        this.bandwidth = new BandwidthLevel(track.getBitrate());
    }

    private boolean isHttpUri(final Uri uri) {
        // A prefix check, so "https" matches as well.
        return uri.getScheme() != null && uri.getScheme().startsWith("http");
    }

    private u<String> resolveHost(final Uri uri) {
        return u.a((x<String>) emitter -> {
            resolveAddress(uri, emitter);
        });
    }

    private static void resolveAddress(final Uri uri, final v emitter) throws Exception {
        try {
            // InetAddress.getByName blocks on DNS.
            final InetAddress address = InetAddress.getByName(uri.getHost());
            if (!emitter.b()) {
                emitter.a(address.getHostAddress());
            }
        } catch (Exception ex) {
            if (!emitter.b()) {
                emitter.a(ex);
            }
        }
    }

    private void resetBandwidth() {
        // Shared instance with level 0.
        this.bandwidth = BandwidthLevel.EMPTY;
    }
}
