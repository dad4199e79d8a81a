/*
 * Sends a purchase token to the server and records which tokens have been accepted. subscribe
 * returns a Completable that, once subscribed, makes a blocking API call with the current access
 * token and maps failing HTTP statuses to BillingException codes. On completion, or on a code 3
 * error, the token is added to the set kept in SentSubscriptionsStore. getSentTokens and isSent
 * read that same set.
 */
package com.app.billing.subscription;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import com.app.api.client.MainApi;
import com.app.api.token.TokenStore;
import com.app.authorization.session.AuthSession;
import com.app.billing.purchase.BillingException;
import com.app.billing.purchase.PurchaseInfo;
import com.app.model.PurchaseSubscribe;

import retrofit2.Response;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.ResponseBody;

public class SubscriptionPurchaser {

    private final MainApi api;
    private SentSubscriptionsStore sentStore;
    private AuthSession authManager;
    private TokenStore tokenStore;

    public SubscriptionPurchaser(MainApi api, TokenStore tokenStore, AuthSession authManager, SentSubscriptionsStore sentStore) {
        this.api = api;
        this.tokenStore = tokenStore;
        this.authManager = authManager;
        this.sentStore = sentStore;
    }

    public Completable subscribe(final PurchaseSubscribe subscribe) {
        // The authorization check runs when subscribe is called, not when the Completable is
        // subscribed. Its code 2 is the same one used for an HTTP 401.
        if (!authManager.isAuthorized())
            return Completable.error(new BillingException(2));

        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                try {
                    PurchaseInfo info = new PurchaseInfo(subscribe.getToken(), subscribe.getSku(), subscribe.getPackageName());
                    // execute is synchronous, so the request runs on whichever thread subscribes
                    // to the Completable.
                    Response<ResponseBody> response = api.pushToken(
                            info,
                            tokenStore.getToken().getValue()
                    ).execute();

                    if (response.isSuccessful() && !emitter.isDisposed())
                        emitter.onComplete();
                    else {
                        int status = response.code();
                        // For example, a 409 becomes code 3, a 503 becomes 1, and a 404 falls
                        // through to -1.
                        if (status == 401)
                            throw new BillingException(2);
                        else if (status == 409)
                            throw new BillingException(3);
                        else if (status >= 500)
                            throw new BillingException(1);
                        else
                            throw new BillingException(-1);
                    }
                }
                catch (Exception e) {
                    // Catches the BillingExceptions thrown above as well as network or API errors,
                    // and reports them only while a subscriber is still attached.
                    if (!emitter.isDisposed())
                        emitter.onError(e);
                }
            }
        })
        .doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable o) throws Exception {
                handleError((Throwable)o);
            }

            // Only code 3 records the token, and every other error leaves the stored set
            // unchanged.
            public void handleError(Throwable e) throws Exception {
                // the server already knows this purchase
                if (e instanceof BillingException && ((BillingException)e).getCode() == 3)
                    SubscriptionPurchaser.this.markSent(subscribe);
            }
        })
        .doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                // Runs after a successful response, recording the token so that isSent returns
                // true for it.
                SubscriptionPurchaser.this.markSent(subscribe);
            }
        });
    }

    public Set<String> getSentTokens() {
        // Missing stored data is read as an empty set.
        if (sentStore.get() == null)
            return Collections.emptySet();
        else
            return sentStore.get().getTokens();
    }

    public boolean isSent(PurchaseSubscribe subscribe) {
        // Compares by token only, so sku and package name play no part.
        return getSentTokens().contains(subscribe.getToken());
    }

    private void markSent(PurchaseSubscribe subscribe) {
        // Builds a new set from this token plus the stored ones and writes it back whole. A token
        // that is already stored stays in the set only once.
        SentSubscriptions sent = sentStore.get();
        Set<String> tokens = new HashSet<String>();
        tokens.add(subscribe.getToken());
        if (sent != null)
            tokens.addAll(sent.getTokens());
        sentStore.set(new SentSubscriptions(tokens));
    }
}
