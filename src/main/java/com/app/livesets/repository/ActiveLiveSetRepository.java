/*
 * Fetches active live sets for the stored token as an RxJava Maybe, running the blocking Retrofit
 * call inside the subscribe callback. The response becomes a non-empty list, completion with no
 * value, or an error. Error emits are re-checked for disposal.
 */
package com.app.livesets.repository;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import com.app.Logger;
import com.app.api.client.LiveSetApi;
import com.app.api.token.TokenStore;
import com.app.livesets.model.ActiveLiveSet;
import com.app.livesets.model.ErrorResponse2;
import com.app.livesets.model.exceptions.LiveSetsFailure;
import com.google.gson.Gson;

import retrofit2.Response;

import java.util.List;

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
    public Maybe<List<ActiveLiveSet>> loadActiveLiveSets()
    {
        // Nothing is requested until subscription, and each subscription sends a new request.
        return Maybe.create((MaybeOnSubscribe<List<ActiveLiveSet>>) emitter -> ActiveLiveSetRepository.this.fetchActiveLiveSets(emitter));
    }

    /**
     * Загружает активные сборники.
     *
     * @param emitter MaybeEmitter.
     * @throws Exception
     */
    private void fetchActiveLiveSets(MaybeEmitter<List<ActiveLiveSet>> emitter) throws Exception
    {
        try
        {
            // A subscriber that disposed before the call starts triggers no request.
            if (!emitter.isDisposed())
            {
                Response<List<ActiveLiveSet>> response = api.loadActive(tokenStore.getToken().getValue()).execute();

                List<ActiveLiveSet> liveSets = response.body();

                // A successful empty list completes without a value, the same as a 404, while a
                // missing body is reported as failure code -1.
                if (response.isSuccessful())
                {
                    if (liveSets != null)
                    {
                        if (!liveSets.isEmpty())
                        {
                            emitter.onSuccess(liveSets);
                        }
                        else
                        {
                            emitter.onComplete();
                        }
                    }
                    else if (!emitter.isDisposed())
                    {
                        emitter.onError(new LiveSetsFailure(-1));
                    }
                }
                else if (response.code() == 423 && response.errorBody() != null)
                {
                    // A 423 error body is parsed with Gson into ErrorResponse2 and wrapped in the
                    // failure; a read or parse failure ends in the catch below.
                    ErrorResponse2 error = new Gson().fromJson(response.errorBody().string(), ErrorResponse2.class);

                    if (!emitter.isDisposed())
                    {
                        emitter.onError(new LiveSetsFailure(error));
                    }
                }
                else if (response.code() >= 500)
                {
                    // Any status of 500 or above maps to failure code 1. Other unmatched statuses,
                    // including 423 without a body, are logged and map to -1.
                    if (!emitter.isDisposed())
                    {
                        emitter.onError(new LiveSetsFailure(1));
                    }
                }
                else if (response.code() == 404)
                {
                    emitter.onComplete();
                }
                else if (!emitter.isDisposed())
                {
                    Logger.logDebug(TAG, "Ошибка загрузки активных сборников. Код ответа - " + response.code());
                    emitter.onError(new LiveSetsFailure(-1));
                }
            }
        }
        catch (Exception ex)
        {
            // Exceptions from the call, token lookup or body parsing reach a live subscriber
            // unchanged.
            if (!emitter.isDisposed())
            {
                emitter.onError(ex);
            }
        }
    }
}
