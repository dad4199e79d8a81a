package com.app.adapters.genres;

import static org.junit.Assert.*;

import com.app.App;
import com.app.ServerRule;
import com.app.api.client.ServiceFactory;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import retrofit2.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class GenresTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void everyListedGenreHasTracksOnTheServer() throws Exception {
        List<Genre> genres = new GenreProvider(App.instance.getResources()).loadGenres();
        assertEquals(6, genres.size());
        for (Genre genre : genres) {
            Response<ResponseBody> response = ServiceFactory.createMainApi(App.instance.getAnalyticsLogger())
                    .getGenre(genre.getId(), "1", App.instance.getApiToken()).execute();
            assertTrue(genre.getName(), response.isSuccessful());
            JSONObject page = new JSONObject(response.body().string());
            assertEquals(genre.getName(), page.getString("genre"));
            assertTrue(page.getJSONArray("tracks").length() > 0);
        }
    }
}
