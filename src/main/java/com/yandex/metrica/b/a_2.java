/*
 * Registers one shared FragmentLifecycleCallbacks on the support FragmentManager of each
 * FragmentActivity it is given; any other Activity is ignored.
 */
package com.yandex.metrica.b;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class a_2 implements b_2 {
    public interface a_3 {
    }

    private final a_3 a;
    private FragmentManager.FragmentLifecycleCallbacks b;

    public a_2(a_3 host) throws Throwable {
        this.a = host;
    }

    @Override
    public void a(Activity activity) throws Throwable {
        if (activity instanceof FragmentActivity) {
            // Made only once, so every activity receives the same callbacks instance.
            if (null == b) {
                b = new FragmentManager.FragmentLifecycleCallbacks() {};
            }
            final FragmentManager fragmentManager = ((FragmentActivity)activity).getSupportFragmentManager();
            // Unregistering first means repeated calls for the same activity leave a single
            // registration.
            fragmentManager.unregisterFragmentLifecycleCallbacks(b);
            // true also applies the callbacks to child fragment managers.
            fragmentManager.registerFragmentLifecycleCallbacks(b, true);
        }
    }
}
