package com.app.search;

import b.a.u;
import b.a.v;
import b.a.x;

import com.app.App;
import com.app.api.ApiError;
import com.app.api.client.ServiceFactory;
import com.app.model.musicset.MusicSetBean;

import d.l;

import java.util.ArrayList;
import java.util.List;

public class MusicSetRepository {
    /**
     * Each subscription makes a new request. A null page and a 404 both give an empty list rather
     * than an error. Any other outcome throws ApiError carrying musicSetPageResponse.a().
     * getMusicSets() is passed on as is, so it may be null.
     */
    public u<List<MusicSetBean>> fetchMusicSets(final String query, final int page, final int count) {
        return u.a(new x<List<MusicSetBean>>() {
            @Override
            public void subscribe(v<List<MusicSetBean>> emitter) throws Exception {
                try {
                    l<MusicSetPage> musicSetPageResponse = ServiceFactory.createMainApi(
                        App.instance.getAnalyticsLogger())
                        .searchMusicSets(query, page, count, App.instance.getApiToken())
                        .a();
                    if (musicSetPageResponse.d()) {
                        // This local page shadows the int parameter page inside this block.
                        MusicSetPage page = musicSetPageResponse.e();
                        if (page != null) {
                            if (!emitter.b()) {
                                emitter.a(page.getMusicSets());
                            }
                        } else {
                            if (!emitter.b()) {
                                emitter.a(new ArrayList<MusicSetBean>());
                            }
                        }
                    } else {
                        if (musicSetPageResponse.a() == 404) {
                            if (!emitter.b()) {
                                emitter.a(new ArrayList<MusicSetBean>());
                            }
                        } else {
                            throw new ApiError(musicSetPageResponse.a());
                        }
                    }
                } catch (Exception e) {
                    if (!emitter.b()) {
                        emitter.a(e);
                    }
                }
            }
        });
    }
}
