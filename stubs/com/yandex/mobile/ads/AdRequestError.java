// Stand-in for Yandex mobile ads SDK: why a load failed (here always no fill).
package com.yandex.mobile.ads;

public class AdRequestError {
    private final String description;

    public AdRequestError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
