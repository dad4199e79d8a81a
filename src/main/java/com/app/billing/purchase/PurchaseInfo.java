/*
 * Immutable holder of a purchase token, product ID and app ID; Gson writes each field under the
 * key named in its annotation, and Expose marks it for inclusion when Gson honours that
 * annotation.
 */
package com.app.billing.purchase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchaseInfo {
    @Expose
    @SerializedName("token")
    private final String token;
    @Expose
    @SerializedName("productId")
    private final String productId;
    @Expose
    @SerializedName("appId")
    private final String appId;

    public PurchaseInfo(String token, String productId, String appId) {
        this.token = token;
        this.productId = productId;
        this.appId = appId;
    }
}
