package com.app.livesets.repository;

import b.a.i_2;
import b.a.j_2;
import b.a.l_2;

import com.app.Logger;
import com.app.api.client.LiveSetApi;
import com.app.api.token.TokenStore;
import com.app.livesets.model.ActiveLiveSet;
import com.app.livesets.model.ErrorResponse2;
import com.app.livesets.model.exceptions.LiveSetsFailure;
import com.google.b.f;

import d.l;

import java.util.List;

/**
 * Loads the active live sets for the stored token and reports the outcome through the emitter.
 */
public class ActiveLiveSetRepository
{
    public static final String TAG = ActiveLiveSetRepository.class.getSimpleName();

    private final LiveSetApi api;

    private final TokenStore tokenStore;

    public ActiveLiveSetRepository(LiveSetApi api, TokenStore tokenStore)
    {
        this.api = api;
        this.tokenStore = tokenStore;
    }

    /**
     * Load active live sets.
     *
     */
    public i_2<List<ActiveLiveSet>> loadActiveLiveSets()
    {
        return i_2.a((l_2<List<ActiveLiveSet>>) emitter -> ActiveLiveSetRepository.this.fetchActiveLiveSets(emitter));
    }

    /**
     * Загружает активные сборники.
     *
     * @param emitter MaybeEmitter.
     * @throws Exception
     */
    private void fetchActiveLiveSets(j_2<List<ActiveLiveSet>> emitter) throws Exception
    {
        try
        {
            if (!emitter.b())
            {
                // Anything thrown here, including by the token store, reaches the emitter through
                // the catch below.
                l<List<ActiveLiveSet>> response = api.loadActiveLiveSets(tokenStore.getToken().getValue()).a();

                List<ActiveLiveSet> liveSets = response.e();

                // When d() holds, a non-empty list is emitted as the value, an empty list
                // completes with none, and a missing body fails with code -1.
                if (response.d())
                {
                    if (liveSets != null)
                    {
                        if (!liveSets.isEmpty())
                        {
                            emitter.a(liveSets);
                        }
                        else
                        {
                            // An empty list is treated like a 404, as "nothing", not as a failure.
                            emitter.aQ_();
                        }
                    }
                    else if (!emitter.b())
                    {
                        emitter.a(new LiveSetsFailure(-1));
                    }
                }
                else if (response.a() == 423 && response.f() != null)
                {
                    // The 423 body is parsed into ErrorResponse2, and the failure carries it
                    // instead of a numeric code.
                    ErrorResponse2 error = new f().a(response.f().e(), ErrorResponse2.class);

                    if (!emitter.b())
                    {
                        emitter.a(new LiveSetsFailure(error));
                    }
                }
                else if (response.a() >= 500)
                {
                    if (!emitter.b())
                    {
                        // Every a() of 500 or above maps to the single code 1.
                        emitter.a(new LiveSetsFailure(1));
                    }
                }
                else if (response.a() == 404)
                {
                    emitter.aQ_();
                }
                else if (!emitter.b())
                {
                    Logger.logDebug(TAG, "Ошибка загрузки активных сборников. Код ответа - " + response.a());
                    // Any other a() is logged and fails with code -1, the same as a missing body.
                    emitter.a(new LiveSetsFailure(-1));
                }
            }
        }
        catch (Exception ex)
        {
            if (!emitter.b())
            {
                emitter.a(ex);
            }
        }
    }
}
