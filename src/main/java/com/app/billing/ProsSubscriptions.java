/*
 * Supplies subscription entries from the pros description string array, with all list building
 * inherited from ResourceSubscriptions.
 */
package com.app.billing;

import android.content.res.Resources;

import com.rumuz.app.R;

public class ProsSubscriptions extends ResourceSubscriptions {

    public ProsSubscriptions(Resources resources) {
        super(resources);
    }

    @Override
    protected int getDescriptionArrayRes() {
        return R.array.subscription_pros_description;
    }
}
