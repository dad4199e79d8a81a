/*
 * Fetches the chat URL for joining a live set, wrapping a synchronous Retrofit call in an RxJava
 * Single. The token is read when the Single is subscribed. Every failure, whether from the
 * network, the token store or a status code, becomes an exception that is emitted only if the
 * subscriber has not disposed.
 */
package com.app.liveset.feed;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import com.app.Logger;
import com.app.api.client.LiveSetApi;
import com.app.api.token.TokenStore;
import com.app.liveset.feed.model.ChatUrlResponse;
import com.app.liveset.model.LiveSetException;
import com.app.livesets.model.ErrorResponse2;
import com.google.gson.Gson;

import retrofit2.Response;

public class ChatUrlLoader {

    private static final String TAG = ChatUrlLoader.class.getSimpleName();

    private TokenStore tokenProvider;
    private LiveSetApi chatApi;

    public ChatUrlLoader(LiveSetApi chatApi, TokenStore tokenProvider) {
        this.tokenProvider = tokenProvider;
        this.chatApi = chatApi;
    }

    public Single<String> fetchChatUrl(final long liveSetId) {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> e) throws Exception {
                Exception error;
                try {
                    Response<ChatUrlResponse> res = chatApi.loadJoinInfo(liveSetId, tokenProvider.getToken().getValue()).execute();
                    // A 2xx with no body is not a success: it is logged and reported as
                    // LiveSetException(-1).
                    if (res.isSuccessful()) {
                        ChatUrlResponse body = res.body();
                        if (body != null) {
                            if (!e.isDisposed()) {
                                e.onSuccess(body.getChatUrl());
                            }
                            return;
                        }
                        Logger.logDebug(TAG, "Ошибка получения ссылки для подключения к чату. Пустое тело успешного ответа");
                        throw new LiveSetException(-1);
                    } else if (res.code() == 423 && res.errorBody() != null) {
                        String errStr = res.errorBody().string();
                        throw new LiveSetException(new Gson().fromJson(errStr, ErrorResponse2.class));
                    } else if (res.code() == 404) {
                        throw new LiveSetException(2);
                    } else if (res.code() == 422) {
                        throw new LiveSetException(3);
                    } else if (res.code() == 410) {
                        throw new LiveSetException(4);
                    } else if (res.code() >= 500) {
                        throw new LiveSetException(1);
                    } else {
                        Logger.logDebug(ChatUrlLoader.TAG, "Ошибка получения ссылки для подключения к чату. Код ответа - " + res.code());
                        throw new LiveSetException(-1);
                    }
                } catch (Exception exception) {
                    error = exception;
                }
                if (!e.isDisposed()) {
                    e.onError(error);
                }
            }
        });
    }
}
