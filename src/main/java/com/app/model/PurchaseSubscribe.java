package com.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A subscription bought in the store on this device: its purchase token, product id and the
 * package it was bought for.
 */
public class PurchaseSubscribe {

    @Expose
    @SerializedName("token")
    private final String token;
    @Expose
    @SerializedName("sku")
    private final String sku;
    @Expose
    @SerializedName("packageName")
    private final String packageName;

    public PurchaseSubscribe(String token, String sku, String packageName) {
        this.token = token;
        this.sku = sku;
        this.packageName = packageName;
    }

    public String getToken() {
        return token;
    }

    public String getSku() {
        return sku;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return "PurchaseSubscribe{sku=" + sku + ", packageName=" + packageName + "}";
    }
}
