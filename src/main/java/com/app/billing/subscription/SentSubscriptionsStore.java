/*
 * Persists SentSubscriptions as JSON in a preference file through one static store instance.
 * getInstance creates that instance on first use with the app's encryptor, and reading and writing
 * come from PreferenceStore.
 */
package com.app.billing.subscription;

import android.content.Context;

import com.app.App;
import com.app.tools.crypto.StringCipher;
import com.app.tools.storage.PreferenceStore;

public class SentSubscriptionsStore extends PreferenceStore<SentSubscriptions> {

    private static SentSubscriptionsStore instance = null;

    public static SentSubscriptionsStore getInstance(Context context) {
        if (instance == null)
            synchronized(SentSubscriptionsStore.class) {
                // App.instance must already be set, because the encryptor is taken from it.
                instance = new SentSubscriptionsStore(context, App.instance.getEncryptor());
            }
        return instance;
    }

    private SentSubscriptionsStore(Context context, StringCipher encryptor) {
        // The file name and key fix where the tokens live, so changing them would leave earlier
        // stored tokens unread. serializeNulls writes null fields explicitly into the JSON.
        super(
                context, encryptor,
                "com.rumuz.app.sended_subscription_preferences",
                "sended_subscription_key",
                SentSubscriptions.class,
                new com.google.gson.GsonBuilder().serializeNulls().create()
        );
    }
}
