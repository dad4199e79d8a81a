package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.billingclient.api.StorePurchases;

/** A subscription the test itself buys in the store stand-in; cleared after each test. */
public final class TestPurchases {

    private TestPurchases() {
    }

    public static void installStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(App.instance.getPackageManager()).installPackage(store);
    }

    /** Buys the app's subscription and waits until the app's status reads it. */
    public static void buy() {
        installStore();
        StorePurchases.add(App.instance.getSkuHelper().getSku(), App.instance.getPackageName());
        App.instance.getStorageComponent().refresh();
        for (int i = 0; i < 200 && !App.instance.getAnalyticsLogger().isActive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void clear() {
        StorePurchases.clear();
    }
}
