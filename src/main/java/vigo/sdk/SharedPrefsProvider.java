/*
 * Wraps a context to return the app-private "vigo_prefs" SharedPreferences, asking the context for
 * them on each call.
 */
package vigo.sdk;

import android.content.Context;
import android.content.SharedPreferences;

class SharedPrefsProvider {
    private Context context;

    SharedPrefsProvider(Context context) {
        this.context = context;
    }

    SharedPreferences getPreferences() {
        return context.getSharedPreferences("vigo_prefs", Context.MODE_PRIVATE);
    }
}
