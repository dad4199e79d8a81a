package com.app.deeplink;

import android.net.Uri;

import b.a.u;
import b.a.v;
import b.a.x;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

/**
 * The request is sent inside subscribe, so nothing happens until that runs, and each run sends a
 * new request.
 */
public class ShortLinkCreator implements ShortLinkSource {
    @Override
    public u<String> shortenLink(final String url) {
        return u.a(new x<String>() {
            @Override
            public void subscribe(final v<String> emitter) throws Exception {
                FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(Uri.parse(url))
                        .buildShortDynamicLink(2)
                        .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                            @Override
                            public void onComplete(Task<ShortDynamicLink> task) {
                                if (task.isSuccessful()) {
                                    Uri shortLink = task.getResult().getShortLink();
                                    emitter.a(shortLink.toString());

                                } else {
                                    emitter.a(new Exception("cannot get short link"));
                                }
                            }
                        });
            }
        }
        );
    }
}
