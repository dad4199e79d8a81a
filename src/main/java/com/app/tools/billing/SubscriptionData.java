/*
 * Gson-mapped record of one subscription: each field is filled from the JSON key named in its
 * @SerializedName and is read back only through getters. toString renders the fields one per line,
 * and equals compares all five values.
 */
package com.app.tools.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Template for single subscription data object, used by {@link SubscriptionResponse}
 */
public class SubscriptionData {

    @Expose
    @SerializedName(value = "purchasedFrom")
    private String purchasedFrom;
    @Expose
    @SerializedName(value = "isTrial")
    private Boolean isTrial;

    @Expose
    @SerializedName(value = "expireTimeInMillis")
    private Long expireTimeInMillis;

    @Expose
    @SerializedName(value = "purchaseTimeInMillis")
    private Long purchaseTimeInMillis;

    @Expose
    @SerializedName(value = "autoRenewing")
    private Boolean autoRenewing;

    public String getPurchasedFrom() {
        return purchasedFrom;
    }

    public Boolean getIsTrial() {
        return isTrial;
    }

    public Long getExpireTimeInMillis() {
        return expireTimeInMillis;
    }

    public Long getPurchaseTimeInMillis() {
        return purchaseTimeInMillis;
    }

    public Boolean getAutoRenewing() {
        return autoRenewing;
    }

    @Override
    public String toString() {
        return "SubscriptionData: " + "\n" +
                "purchasedFrom: " + purchasedFrom + "\n" +
                "isTrial: " + isTrial + "\n" +
                "expireTimeInMillis: " + expireTimeInMillis  + "\n"  +
                "purchaseTimeInMillis: " + purchaseTimeInMillis  + "\n" +
                "autoRenewing: " + autoRenewing + "\n";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        // Comparison stops at the first field that differs. Every field of this object must be
        // non-null, because equals is called on it, while a null in the other object just yields
        // false.
        SubscriptionData data = (SubscriptionData) o;

        if (!getPurchasedFrom().equals(data.getPurchasedFrom())) return false;
        if (!getAutoRenewing().equals(data.getAutoRenewing())) return false;
        if (!getExpireTimeInMillis().equals(data.getExpireTimeInMillis())) return false;
        if (!getPurchaseTimeInMillis().equals(data.getPurchaseTimeInMillis())) return false;
        if (!getIsTrial() .equals(data.getIsTrial())) return false;

        return true;
    }
}
