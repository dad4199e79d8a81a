package com.app.constraints.explicit.ad;

/**
 * A stored time of 0 means the ad has never been shown.
 */
public interface ExplicitAdStore {
    long getLastShownTime();

    void setLastShownTime(long time);
}
