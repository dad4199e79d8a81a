package com.app.tools.settings;

/**
 * The store product (sku) of the subscription the app sells.
 */
public class SkuProvider {

    private final String sku;

    public SkuProvider(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
