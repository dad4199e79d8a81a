package com.app.constraints.source;

import android.os.Bundle;

import b.a.u;
import b.a.v;
import b.a.x;

import com.app.api.client.MainApi;
import com.app.api.model.ContentRightsWithRbt;
import com.app.api.token.TokenStore;
import com.app.constraints.ConstraintRules;
import com.app.constraints.state.ConstraintState;
import com.app.services.ConstraintRulesMapper;
import com.app.tools.crypto.CipherHelper;

import d.b_2;
import d.l;

import javax.annotation.Nonnull;

/**
 * Track id, rules and cached flag are read from the bundle once, and every load reuses them.
 */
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
        // -1 when the bundle has no id.
        trackId = bundle.getLong("track_uid", -1);
        rules = bundle.getParcelable("track_constraint_rules");
        // Missing rules become an empty instance, so isExplicit can be called without a null
        // check.
        if (rules == null) rules = new ConstraintRules();
        cached = bundle.getBoolean("cached_track", false);
        this.failedTrackName = bundle.getString("failed_track_name", failedTrackName);
    }

    @Override
    public u<ConstraintState> load() {
        // The call is built at each load with the token current at that moment; fetchRules uses it
        // only when the bundle rules are not explicit.
        final b_2<ContentRightsWithRbt> call = trackService
                .getTrackPlay(trackId, tokenProvider.getToken().getValue(),
                        clientInfo.getDeviceKey());
        return u.a(new x<ConstraintState>() {
            @Override
            public void subscribe(v<ConstraintState> emitter) throws Exception {
                try {
                    // Explicit rules from the bundle are used as they are; otherwise they are fetched.
                    ConstraintRules rulesToUse = rules.isExplicit() ? rules : fetchRules(call);
                    // The cached flag comes from the bundle, never from the response.
                    emitter.a(new ConstraintState(rulesToUse, cached));
                } catch (Exception e) {
                    if (!emitter.b()) emitter.a(e);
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

    /**
     * A failed d check and a null rightsWithRbt both become connection_problem.
     */
    private ConstraintRules fetchRules(b_2<ContentRightsWithRbt> call) throws Exception {
        l<ContentRightsWithRbt> response = call.a();
        ContentRightsWithRbt rightsWithRbt = response.e();
        if (!response.d() || rightsWithRbt == null)
            throw new ConstraintException("connection_problem");
        return ConstraintRulesMapper.map(rightsWithRbt);
    }
}
