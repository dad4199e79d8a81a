package com.app.services;

import com.app.api.model.ContentRightsResponse;
import com.app.api.model.ContentRightsWithRbt;
import com.app.constraints.ConstraintRules;

/**
 * Turns the rights the server sends with a track (a bit set) into the track's ConstraintRules.
 */
public class ConstraintRulesMapper {

    private ConstraintRulesMapper() {
    }

    public static ConstraintRules map(ContentRightsResponse rights) {
        return new ConstraintRules.Builder().addFlag(rights.getRights()).build();
    }

    public static ConstraintRules toRules(ContentRightsWithRbt rights) {
        return map(rights);
    }
}
