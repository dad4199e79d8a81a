// Stand-in for the purchases the store account holds on this device (kept by the store app on a
// real device). Empty: nothing is ever bought here. Only a test's own call to add() puts a
// purchase in, to reach the app's paid branch.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class StorePurchases {

    private static final List<Purchase> PURCHASES = new ArrayList<>();

    private StorePurchases() {
    }

    /** Records a subscription of this sku for the given app package; returns it. */
    public static synchronized Purchase add(String sku, String packageName) {
        Purchase purchase = new Purchase(sku, "store-" + UUID.randomUUID(), packageName, System.currentTimeMillis());
        PURCHASES.add(purchase);
        return purchase;
    }

    public static synchronized void clear() {
        PURCHASES.clear();
    }

    static synchronized List<Purchase> list(String skuType, String packageName) {
        List<Purchase> result = new ArrayList<>();
        if (BillingClient.SkuType.SUBS.equals(skuType)) {
            for (Purchase p : PURCHASES) {
                if (p.getPackageName().equals(packageName)) {
                    result.add(p);
                }
            }
        }
        return result;
    }
}
