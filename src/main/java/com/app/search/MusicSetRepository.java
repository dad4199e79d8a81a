/*
 * Fetches one page of music sets matching a search query from the main API, as an RxJava Single.
 * The blocking Retrofit call runs inside Single.create, so it runs on whatever scheduler the
 * subscriber picks. SearchModel asks for page one, and the presenter moves the call to the io
 * scheduler.
 */
package com.app.search;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import com.app.App;
import com.app.api.ApiError;
import com.app.api.client.ServiceFactory;
import com.app.model.musicset.MusicSetBean;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class MusicSetRepository {
    /**
     * Each subscription makes a new request. A null page and a 404 both give an empty list rather
     * than an error. Any other outcome throws ApiError carrying musicSetPageResponse.code().
     * A null getMusicSets() also gives an empty list.
     */
    public Single<List<MusicSetBean>> fetchMusicSets(final String query, final int page, final int count) {
        return Single.create(new SingleOnSubscribe<List<MusicSetBean>>() {
            @Override
            public void subscribe(SingleEmitter<List<MusicSetBean>> emitter) throws Exception {
                try {
                    // A new API client is built for every request, with the analytics logger and
                    // API token read from the App singleton at subscribe time.
                    Response<MusicSetPage> musicSetPageResponse = ServiceFactory.createMainApi(
                        App.instance.getAnalyticsLogger())
                        .searchMusicSets(query, page, count, App.instance.getApiToken())
                        .execute();
                    if (musicSetPageResponse.isSuccessful()) {
                        MusicSetPage page = musicSetPageResponse.body();
                        if (page != null) {
                            // Checking for disposal before each emit means a search cancelled
                            // while the call was running delivers nothing.
                            if (!emitter.isDisposed()) {
                                List<MusicSetBean> musicSets = page.getMusicSets();
                                emitter.onSuccess(musicSets != null ? musicSets : new ArrayList<MusicSetBean>());
                            }
                        } else {
                            if (!emitter.isDisposed()) {
                                emitter.onSuccess(new ArrayList<MusicSetBean>());
                            }
                        }
                    } else {
                        if (musicSetPageResponse.code() == 404) {
                            if (!emitter.isDisposed()) {
                                emitter.onSuccess(new ArrayList<MusicSetBean>());
                            }
                        } else {
                            // Thrown inside the try so the catch below turns it into onError, the
                            // same path that network and parsing failures take.
                            throw new ApiError(musicSetPageResponse.code());
                        }
                    }
                } catch (Exception e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }
            }
        });
    }
}
