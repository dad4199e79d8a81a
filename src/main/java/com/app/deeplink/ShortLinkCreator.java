/*
 * Wraps the asynchronous Firebase short-link call in an RxJava Single, so callers get the
 * shortened URL as one success value or as an error. Nothing is requested until the Single is
 * subscribed, and each subscription sends a new request.
 */
package com.app.deeplink;

import android.net.Uri;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

public class ShortLinkCreator implements ShortLinkSource {
    @Override
    public Single<String> shortenLink(final String url) {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(final SingleEmitter<String> emitter) throws Exception {
                // The long url is passed as given. The result arrives later, on the task's
                // completion listener, which completes the emitter.
                FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(Uri.parse(url))
                        .buildShortDynamicLink(2)
                        .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                            @Override
                            public void onComplete(Task<ShortDynamicLink> task) {
                                if (task.isSuccessful()) {
                                    Uri shortLink = task.getResult().getShortLink();
                                    emitter.onSuccess(shortLink.toString());

                                } else {
                                    // The task's own exception is not passed on; subscribers only
                                    // see this fixed message.
                                    emitter.onError(new Exception("cannot get short link"));
                                }
                            }
                        });
            }
        }
        );
    }
}
