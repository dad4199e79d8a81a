package com.app.livesets.repository;

import b.a.i_2;
import b.a.j_2;
import b.a.l_2;

import com.app.Logger;
import com.app.api.client.LiveSetApi;
import com.app.api.token.TokenStore;
import com.app.livesets.model.ErrorResponse2;
import com.app.livesets.model.exceptions.PublishedLiveSetsFailure;
import com.app.publication.LiveSetSource;
import com.app.publication.PublishedLiveSets;
import com.google.b.f;

import d.l;

/**
 * Репозиторий для загрузки опубликованных сборников.
 *
 */
public class PublishedLiveSetRepository implements LiveSetSource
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
    public i_2<PublishedLiveSets> loadPublishedLiveSets(int publicationId)
    {
        // publicationId is captured by the lambda and passed unchanged to the request.
        return i_2.a((l_2<PublishedLiveSets>) emitter -> PublishedLiveSetRepository.this.fetchPublishedLiveSets(publicationId, emitter));
    }

    /**
     * Загружает опубликованный сборник треков.
     *
     * @param emitter MaybeEmitter.
     * @throws Exception
     */
    private void fetchPublishedLiveSets(int publicationId, j_2<PublishedLiveSets> emitter) throws Exception
    {
        try
        {
            if (!emitter.b())
            {
                // Anything thrown here, including by the token store, reaches the emitter through
                // the catch below.
                l<PublishedLiveSets> response = api.loadPublished(publicationId, tokenStore.getToken().getValue()).a();

                PublishedLiveSets publishedLiveSets = response.e();

                // When d() holds, a set with items is emitted, an empty item list completes with
                // no value, and a missing body fails with code -1.
                if (response.d())
                {
                    if (publishedLiveSets != null)
                    {
                        // getItems() must not return null here. If it did, the exception would go
                        // to the catch as an error.
                        if (!publishedLiveSets.getItems().isEmpty())
                        {
                            emitter.a(publishedLiveSets);
                        }
                        else
                        {
                            emitter.aQ_();
                        }
                    }
                    else if (!emitter.b())
                    {
                        emitter.a(new PublishedLiveSetsFailure(-1));
                    }
                }
                else if (response.a() == 423 && response.f() != null)
                {
                    // The 423 body is parsed into ErrorResponse2, and the failure carries it
                    // instead of a numeric code.
                    ErrorResponse2 error = new f().a(response.f().e(), ErrorResponse2.class);

                    if (!emitter.b())
                    {
                        emitter.a(new PublishedLiveSetsFailure(error));
                    }
                }
                else if (response.a() >= 500)
                {
                    if (!emitter.b())
                    {
                        // Every a() of 500 or above maps to the single code 1.
                        emitter.a(new PublishedLiveSetsFailure(1));
                    }
                }
                else if (response.a() == 404)
                {
                    emitter.aQ_();
                }
                else if (!emitter.b())
                {
                    Logger.logDebug(TAG, "Ошибка загрузки опубликованных сборников. Код ответа - " + response.a());
                    // Any other a() is logged and fails with code -1, the same as a missing body.
                    emitter.a(new PublishedLiveSetsFailure(-1));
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
