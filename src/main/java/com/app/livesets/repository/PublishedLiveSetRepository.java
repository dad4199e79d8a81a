/*
 * Loads published live sets for a publication id as an RxJava Maybe, implementing LiveSetSource.
 * The blocking Retrofit call runs when the Maybe is subscribed. Its response becomes a non-empty
 * result, completion with no value, or an error, decided by HTTP status and body. A successful
 * result is repackaged from PublishedLiveSet items into a PublishedLiveSets of LiveSet carrying
 * the same page info.
 */
package com.app.livesets.repository;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import com.app.Logger;
import com.app.api.client.LiveSetApi;
import com.app.api.token.TokenStore;
import com.app.livesets.model.ErrorResponse2;
import com.app.livesets.model.exceptions.PublishedLiveSetsFailure;
import com.app.paging.LiveSetSource;
import com.app.paging.PublishedLiveSets;
import com.app.livesets.model.LiveSet;
import com.app.livesets.model.PublishedLiveSet;
import java.util.ArrayList;
import com.google.gson.Gson;

import retrofit2.Response;

/**
 * Репозиторий для загрузки опубликованных сборников.
 *
 */
public class PublishedLiveSetRepository implements LiveSetSource<LiveSet>
{
    public static final String TAG = PublishedLiveSetRepository.class.getSimpleName();

    private final LiveSetApi api;

    private final TokenStore tokenStore;

    public PublishedLiveSetRepository(LiveSetApi api, TokenStore tokenStore)
    {
        this.api = api;
        this.tokenStore = tokenStore;
    }

    /**
     * Загружает опубликованные сборники.
     *
     * @param publicationId идентификатор публикации.
     */
    @Override
    public Maybe<PublishedLiveSets<LiveSet>> loadPublishedLiveSets(int publicationId)
    {
        // The publication id is captured by the lambda; each subscription sends its own request.
        return Maybe.create((MaybeOnSubscribe<PublishedLiveSets<LiveSet>>) emitter -> PublishedLiveSetRepository.this.fetchPublishedLiveSets(publicationId, emitter));
    }

    /**
     * Загружает опубликованный сборник треков.
     *
     * @param emitter MaybeEmitter.
     * @throws Exception
     */
    private void fetchPublishedLiveSets(int publicationId, MaybeEmitter<PublishedLiveSets<LiveSet>> emitter) throws Exception
    {
        try
        {
            if (!emitter.isDisposed())
            {
                // The token is read at subscribe time, so each request uses whatever token the
                // store holds then.
                Response<PublishedLiveSets<PublishedLiveSet>> response = api.loadPublished(publicationId, tokenStore.getToken().getValue()).execute();

                PublishedLiveSets<PublishedLiveSet> publishedLiveSets = response.body();

                if (response.isSuccessful())
                {
                    if (publishedLiveSets != null)
                    {
                        if (!publishedLiveSets.getItems().isEmpty())
                        {
                            // Copying the items into an ArrayList of LiveSet gives the element
                            // type that LiveSetSource returns; the page info is passed on as is.
                            emitter.onSuccess(new PublishedLiveSets<LiveSet>(new ArrayList<LiveSet>(publishedLiveSets.getItems()), publishedLiveSets.getPageInfo()));
                        }
                        else
                        {
                            emitter.onComplete();
                        }
                    }
                    else if (!emitter.isDisposed())
                    {
                        // A successful response without a body is reported as failure code -1.
                        emitter.onError(new PublishedLiveSetsFailure(-1));
                    }
                }
                else if (response.code() == 423 && response.errorBody() != null)
                {
                    // A 423 body is parsed with Gson into ErrorResponse2 for the failure; read or
                    // parse errors fall to the catch block.
                    ErrorResponse2 error = new Gson().fromJson(response.errorBody().string(), ErrorResponse2.class);

                    if (!emitter.isDisposed())
                    {
                        emitter.onError(new PublishedLiveSetsFailure(error));
                    }
                }
                else if (response.code() >= 500)
                {
                    if (!emitter.isDisposed())
                    {
                        emitter.onError(new PublishedLiveSetsFailure(1));
                    }
                }
                else if (response.code() == 404)
                {
                    // A 404 completes without a value instead of failing.
                    emitter.onComplete();
                }
                else if (!emitter.isDisposed())
                {
                    // Remaining statuses below 500, including a 423 without a body, are logged and
                    // reported as failure code -1.
                    Logger.logDebug(TAG, "Ошибка загрузки опубликованных сборников. Код ответа - " + response.code());
                    emitter.onError(new PublishedLiveSetsFailure(-1));
                }
            }
        }
        catch (Exception ex)
        {
            // Exceptions from the request, token lookup or body parsing reach the subscriber
            // unchanged unless it has disposed.
            if (!emitter.isDisposed())
            {
                emitter.onError(ex);
            }
        }
    }
}
