package com.app.liveset.feed;

import b.a.u;
import b.a.v;
import b.a.x;

import com.app.Logger;
import com.app.api.client.LiveSetApi;
import com.app.api.token.TokenStore;
import com.app.liveset.feed.model.ChatUrlResponse;
import com.app.liveset.model.LiveSetException;
import com.app.livesets.model.ErrorResponse2;
import com.google.b.f;

import d.l;

public class ChatUrlLoader {

    private static final String TAG = ChatUrlLoader.class.getSimpleName();

    private TokenStore tokenProvider;
    private LiveSetApi chatApi;

    public ChatUrlLoader(LiveSetApi chatApi, TokenStore tokenProvider) {
        this.tokenProvider = tokenProvider;
        this.chatApi = chatApi;
    }

    /**
     * Loads the chat URL for one live set. Every failure, including errors while getting the
     * token, is passed to e.a as an error, never thrown out of subscribe.
     */
    public u<String> fetchChatUrl(final long liveSetId) {
        return u.a(new x<String>() {
            @Override
            public void subscribe(v<String> e) throws Exception {
                Exception error;
                try {
                    l<ChatUrlResponse> res = chatApi.loadJoinInfo(liveSetId, tokenProvider.getToken().getValue()).a();
                    if (res.d()) {
                        ChatUrlResponse body = res.e();
                        // A successful status with an empty body still counts as a failure, with
                        // code -1.
                        if (body != null) {
                            if (!e.b()) {
                                e.a(body.getChatUrl());
                            }
                            return;
                        }
                        Logger.logDebug(TAG, "Ошибка получения ссылки для подключения к чату. Пустое тело успешного ответа");
                        throw new LiveSetException(-1);
                    } else if (res.a() == 423 && res.f() != null) {
                        String errStr = res.f().e();
                        throw new LiveSetException(new f().a(errStr, ErrorResponse2.class));
                    } else if (res.a() == 404) {
                        throw new LiveSetException(2);
                    } else if (res.a() == 422) {
                        throw new LiveSetException(3);
                    } else if (res.a() == 410) {
                        throw new LiveSetException(4);
                    } else if (res.a() >= 500) {
                        throw new LiveSetException(1);
                    } else {
                        Logger.logDebug(ChatUrlLoader.TAG, "Ошибка получения ссылки для подключения к чату. Код ответа - " + res.a());
                        throw new LiveSetException(-1);
                    }
                } catch (Exception exception) {
                    error = exception;
                }
                // Success returns early, so at most one of the two e.a calls runs per
                // subscription.
                if (!e.b()) {
                    e.a(error);
                }
            }
        });
    }
}
