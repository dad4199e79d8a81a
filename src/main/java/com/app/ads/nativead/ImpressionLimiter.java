/*
 * Keeps the remaining native ad capacity in a static counter shared by all instances. setLimitOnce
 * fills it, each loaded ad takes one, and each shown ad gives one back. With a limit of 2, two
 * loads leave 0 and a third is refused until one ad is shown.
 */
package com.app.ads.nativead;

public class ImpressionLimiter {
    private static int impressions;
    private boolean limitSet = false;

    public static void recordImpression() {
        impressions++;
    }

    void setLimitOnce(int maxCount) {
        if (!limitSet) {
            impressions = maxCount;
            limitSet = true;
        }
    }

    void releaseImpression() {
        impressions--;
    }

    boolean hasCapacity() {
        return impressions > 0;
    }
}
