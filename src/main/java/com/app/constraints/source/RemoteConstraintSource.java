/*
 * Produces a ConstraintState for one track from screen arguments in a Bundle, falling back to a
 * blocking API request whose result ConstraintRulesMapper turns into rules. The track id, cached
 * flag and failed-track name are read once in the constructor, with -1, false and the given name
 * as defaults. load() prepares the network call immediately but runs it only when the returned
 * Single is subscribed.
 */
package com.app.constraints.source;

import android.os.Bundle;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import com.app.api.client.MainApi;
import com.app.api.model.ContentRightsWithRbt;
import com.app.api.token.TokenStore;
import com.app.constraints.ConstraintRules;
import com.app.constraints.state.ConstraintState;
import com.app.services.ConstraintRulesMapper;
import com.app.tools.crypto.CipherHelper;

import retrofit2.Call;
import retrofit2.Response;

import javax.annotation.Nonnull;

public class RemoteConstraintSource implements ConstraintSource {
    @Nonnull
    private final MainApi trackService;
    @Nonnull
    private final CipherHelper clientInfo;
    @Nonnull
    private final TokenStore tokenProvider;
    private ConstraintRules rules;
    private long trackId;
    private boolean cached;
    private final String failedTrackName;

    public RemoteConstraintSource(Bundle bundle, @Nonnull MainApi trackService,
                                  @Nonnull TokenStore tokenProvider,
                                  @Nonnull CipherHelper clientInfo,
                                  @Nonnull String failedTrackName) {
        this.trackService = trackService;
        this.clientInfo = clientInfo;
        this.tokenProvider = tokenProvider;
        // -1 marks a missing track id; it is still sent to the API if rules must be fetched.
        trackId = bundle.getLong("track_uid", -1);
        rules = bundle.getParcelable("track_constraint_rules");
        // A missing parcelable becomes a default ConstraintRules, so the later isExplicit check
        // never sees null.
        if (rules == null) rules = new ConstraintRules();
        cached = bundle.getBoolean("cached_track", false);
        this.failedTrackName = bundle.getString("failed_track_name", failedTrackName);
    }

    @Override
    public Single<ConstraintState> load() {
        // The Call is built eagerly, reading the token and device key at load() time, even when
        // the explicit-rules path never runs it.
        final Call<ContentRightsWithRbt> call = trackService
                .getTrackPlay(trackId, tokenProvider.getToken().getValue(),
                        clientInfo.getDeviceKey());
        return Single.create(new SingleOnSubscribe<ConstraintState>() {
            @Override
            public void subscribe(SingleEmitter<ConstraintState> emitter) throws Exception {
                try {
                    // Explicit rules from the bundle are used as they are; otherwise they are fetched.
                    ConstraintRules rulesToUse = rules.isExplicit() ? rules : fetchRules(call);
                    emitter.onSuccess(new ConstraintState(rulesToUse, cached));
                } catch (Exception e) {
                    // Errors are emitted only while a subscriber remains; after disposal they are
                    // dropped.
                    if (!emitter.isDisposed()) emitter.onError(e);
                }
            }
        });
    }

    @Override
    public long getTrackId() {
        return trackId;
    }

    @Override
    public boolean isCached() {
        return cached;
    }

    private ConstraintRules fetchRules(Call<ContentRightsWithRbt> call) throws Exception {
        Response<ContentRightsWithRbt> response = call.execute();
        ContentRightsWithRbt rightsWithRbt = response.body();
        // A non-success status or an empty body is reported as connection_problem; I/O errors from
        // execute propagate unchanged.
        if (!response.isSuccessful() || rightsWithRbt == null)
            throw new ConstraintException("connection_problem");
        return ConstraintRulesMapper.map(rightsWithRbt);
    }
}
