/*
 * Supplies subscription entries from the restriction description string array, relying on
 * ResourceSubscriptions to build one Subscription per element.
 */
package com.app.billing;

import android.content.res.Resources;

import com.rumuz.app.R;

public class RestrictionSubscriptions extends ResourceSubscriptions {

    public RestrictionSubscriptions(Resources resources) {
        super(resources);
    }

    @Override
    protected int getDescriptionArrayRes() {
        return R.array.subscription_restriction_description;
    }
}
