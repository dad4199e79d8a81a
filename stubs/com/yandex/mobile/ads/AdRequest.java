// Stand-in for Yandex mobile ads SDK: an ad request; nothing is served, so it keeps no targeting.
package com.yandex.mobile.ads;

import java.util.List;

public final class AdRequest {

    private AdRequest() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        public Builder withContextTags(List<String> contextTags) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
