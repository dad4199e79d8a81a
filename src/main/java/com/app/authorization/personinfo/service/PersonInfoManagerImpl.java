/*
 * Serves the cached profile and refreshes it in the background. getPersonInfo returns what the
 * cache holds and starts refresh when a stored entry is stale, so new data shows only on a later
 * call. refresh either clears the cache when there is no token value or runs a single fetch on the
 * io scheduler, saving the result or calling onAuthFailed on certain errors.
 */
package com.app.authorization.personinfo.service;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.app.api.token.TokenStore;
import com.app.authorization.core.AuthConfig;
import com.app.authorization.personinfo.model.PersonInfo;
import com.app.authorization.personinfo.model2.PersonInfoException;
import com.app.authorization.personinfo.storage.PersonInfoCache;

public class PersonInfoManagerImpl implements PersonInfoManager {

    private final PersonInfoCache cache;
    private final AuthConfig errorHandler;
    private final TokenStore tokenStore;
    /**
     * Non-null and not disposed while a fetch runs; doFinally disposes it when the fetch ends, on
     * success or error.
     */
    private Disposable refreshDisposable;

    public PersonInfoManagerImpl(PersonInfoCache cache, AuthConfig errorHandler, TokenStore tokenStore) {
        this.cache = cache;
        this.errorHandler = errorHandler;
        this.tokenStore = tokenStore;
    }

    @Override
    public PersonInfo getPersonInfo() {
        PersonInfo info = cache.getPersonInfo();
        /*
         * Если кэш просрочен, обновить данные для следующего запроса
         */
        if (info != PersonInfo.EMPTY && cache.isExpired()) {
            // Reference test against EMPTY: PersonInfoCacheImpl returns that instance when nothing
            // is stored, so an empty cache never triggers a refresh from here.
            refresh();
        }
        return info;
    }

    @Override
    public void refresh() {
        /*
         * Если токен сброшен, сбросить кэш
         */
        if (tokenStore.getToken().getValue() == null) {
            // With no token value the stored entry is cleared and no request is made.
            cache.clear();
            return;
        }

        /*
         * Только один фоновый запрос данных
         */
        if (refreshDisposable == null || refreshDisposable.isDisposed()) {
            // A call while a fetch is running does nothing. cache.observe makes its request on
            // subscription, so subscribeOn moves the blocking network call to an io thread.
            refreshDisposable = cache.observe()
                    .subscribeOn(Schedulers.io())
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            refreshDisposable.dispose();
                        }
                    })
                    .subscribe(new Consumer<PersonInfo>() {
                        @Override
                        public void accept(PersonInfo value) throws Exception {
                            onSuccess(value);
                        }

                        public void onSuccess(PersonInfo value) throws Exception {
                            // Saving stamps the current time, which restarts the one-hour expiry.
                            cache.save(value);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable value) throws Exception {
                            onError(value);
                        }

                        public void onError(Throwable e) throws Exception {
                             /*
                             Если данные не загружены, вызвать обработчик
                             */
                            if (cache.getPersonInfo() == PersonInfo.EMPTY) {
                                // With an empty cache every error, of any type, reports auth
                                // failure.
                                errorHandler.onAuthFailed();
                            } else {
                                /*
                                Если страница пользователя не найдена или токен был сброшен,
                                вызываем обработчик
                                 */
                                if (e instanceof PersonInfoException) {
                                    int code = ((PersonInfoException) e).getCode();
                                    // Codes from PersonInfoFetcher: 2 for HTTP 404 and 3 for HTTP
                                    // 401; server errors (1) and other failures (-1) leave the
                                    // cached data in place without a callback.
                                    if (code == 2 || code == 3) {
                                        errorHandler.onAuthFailed();
                                    }
                                }
                            }
                        }
                    });
        }
    }
}
