/*
 * Gives raw GET and JSON POST access to full URLs. ServiceFactory builds it with no interceptors,
 * so nothing is added to these requests.
 */
package com.app.api.client;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Сервис для получения информации по прямым ссылкам на api
 */
public interface RawService {

    @GET
    Call<ResponseBody> fetchUrl(@Url String url);

    @Headers({"Accept: Application/json", "Content-Type: application/json"})
    @POST
    Call<ResponseBody> postUrl(@Url String url, @Body RequestBody object);

}
