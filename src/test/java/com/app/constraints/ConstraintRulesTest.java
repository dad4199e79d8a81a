package com.app.constraints;

import static org.junit.Assert.*;

import android.os.Parcel;

import com.app.api.model.ContentRightsResponse;
import com.app.services.ConstraintRulesMapper;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConstraintRulesTest {

    private static ConstraintRules rules(int flags) {
        return new ConstraintRules.Builder().addFlag(flags).build();
    }

    @Test
    public void mapperTurnsTheServerRightsIntoRules() {
        ContentRightsResponse rights = new Gson().fromJson("{\"url\":\"u\",\"rights\":17}", ContentRightsResponse.class);
        ConstraintRules mapped = ConstraintRulesMapper.map(rights);
        assertTrue(mapped.isExplicit());
        assertTrue(mapped.hasFlag(16));
        assertFalse(mapped.hasFlag(4 | 2));
        assertFalse(ConstraintRulesMapper.map(new ContentRightsResponse()).hasFlag(0x7f));
    }

    @Test
    public void flagsTellRestrictedUnrestrictedAndOffline() {
        assertTrue(rules(0x30).isRestricted());
        assertFalse(rules(0x34).isRestricted());
        assertTrue(rules(0x41).isUnrestricted());
        assertFalse(rules(0x02).isUnrestricted());
        assertTrue(rules(0x40).isOffline());
        assertFalse(rules(0x3f).isOffline());
    }

    @Test
    public void builderSetsAndClearsBitPositions() {
        ConstraintRules built = new ConstraintRules.Builder().addFlag(0x14).setFlag(6, true).setFlag(2, false).build();
        assertTrue(built.isOffline());
        assertTrue(built.hasFlag(16));
        assertFalse(built.hasFlag(4));
    }

    @Test
    public void rulesSurviveAParcel() {
        Parcel parcel = Parcel.obtain();
        rules(0x19).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ConstraintRules read = ConstraintRules.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertTrue(read.isExplicit());
        assertTrue(read.hasFlag(8));
        assertTrue(read.hasFlag(16));
        assertFalse(read.hasFlag(2 | 4));
    }
}
