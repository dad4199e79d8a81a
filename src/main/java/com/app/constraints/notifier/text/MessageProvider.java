/*
 * Supplies the user-facing texts for the constraint notifier, several of them chosen from the
 * flags of a ConstraintState.
 */
package com.app.constraints.notifier.text;

import com.app.constraints.state.ConstraintState;

public interface MessageProvider {
    String getCachedPlaybackMessage();

    String getFreemiumMessage(ConstraintState rules);

    String getFullyConstrainedMessage();

    String getPremiumMessage(ConstraintState rules);

    String getDescriptionMessage(ConstraintState rules);
}
