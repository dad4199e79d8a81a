/*
 * Reports audio playback quality through the vigo SDK. start builds a session builder once from
 * the client id and protocol version. setTrack turns the track bitrate into a BandwidthLevel, and
 * play consumes that level and resets it. For http or https URIs, play ends any earlier session,
 * opens a new one and resolves the host's IP address in the background to hand to that session.
 * stop ends the session and cancels a pending lookup. Until start has run, play returns without
 * doing anything.
 */
package com.app.quality.monitor;

import android.content.Context;
import android.net.Uri;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.app.Track;
import com.app.quality.bandwidth.BandwidthLevel;
import com.app.quality.prefs.ClientIdentity;
import com.google.android.exoplayer2.ExoPlayer;

import java.lang.ref.WeakReference;
import java.net.InetAddress;

import vigo.sdk.SessionBuilder;
import vigo.sdk.VigoSession;

public class NetworkQualityMonitor implements QualityMonitor {
    private ClientIdentity clientIdentity;

    private SessionBuilder vigoSdk;
    private VigoSession session;
    /**
     * Held weakly so the monitor does not keep the context alive. start passes whatever the
     * reference holds, which is null once the context has been collected.
     */
    private WeakReference<Context> contextRef;
    private BandwidthLevel bandwidth;
    private Disposable disposable;

    public NetworkQualityMonitor(final Context context, final ClientIdentity clientIdentity) {
        this.clientIdentity = clientIdentity;
        this.contextRef = new WeakReference<>(context);
        this.resetBandwidth();
    }

    @Override
    public void start() {
        if (this.vigoSdk == null) {
            this.vigoSdk = new SessionBuilder(this.contextRef.get(), this.clientIdentity.getClientId())
                    .addAudioSource(this.clientIdentity.getProtocolVersion());
        }
    }

    @Override
    public void play(final ExoPlayer player, final Uri uri) {
        if (this.vigoSdk == null)
            return;
        // This runs before the scheme check, so playing a non-http URI still ends the previous
        // session and its lookup.
        this.stop();
        if (!this.isHttpUri(uri)) return;

        this.session = this.vigoSdk.createSession(this.clientIdentity.getProtocolVersion());
        this.session.start3(player, null, this.bandwidth.getLevel(), false);
        this.resetBandwidth();

        if (uri.getHost() != null) {
            // The callbacks capture this local instead of reading the field, which stop sets to
            // null.
            final VigoSession monitored = this.session;
            // Resolve the host off the main thread and report the stream address by IP
            this.disposable = this.resolveHost(uri)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(final Object result) throws Exception {
                            this.onHostResolved((String) result);
                        }

                        public void onHostResolved(final String host) throws Exception {
                            final String url = uri.getScheme() + "://" + host + "/";
                            // This runs on the io thread because no observeOn is applied. The new
                            // URI is the original scheme plus the resolved IP and "/", so path,
                            // query and port are dropped.
                            monitored.setHost2(Uri.parse(url));
                        }
                    }, new Consumer<Object>() {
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
        if (this.session != null) {
            this.session.stopQuietly();
            this.session = null;
        }
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
            this.disposable = null;
        }
    }

    @Override
    public void setTrack(final Track track) {
        this.bandwidth = new BandwidthLevel(track.getBitrate());
    }

    private boolean isHttpUri(final Uri uri) {
        // startsWith matches both "http" and "https", and a null scheme counts as not http.
        return uri.getScheme() != null && uri.getScheme().startsWith("http");
    }

    private Single<String> resolveHost(final Uri uri) {
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            resolveAddress(uri, emitter);
        });
    }

    private static void resolveAddress(final Uri uri, final SingleEmitter<String> emitter) throws Exception {
        try {
            // getByName blocks on DNS resolution, which is why resolveHost is subscribed on the io
            // scheduler.
            final InetAddress address = InetAddress.getByName(uri.getHost());
            // Emitting is skipped once stop has disposed the subscription, so a late error is not
            // passed to RxJava's undeliverable-error handler.
            if (!emitter.isDisposed()) {
                emitter.onSuccess(address.getHostAddress());
            }
        } catch (Exception ex) {
            if (!emitter.isDisposed()) {
                emitter.onError(ex);
            }
        }
    }

    private void resetBandwidth() {
        this.bandwidth = BandwidthLevel.EMPTY;
    }
}
