/*
 * Keeps the last parsed badge count in a static field shared by all callers. The first time a
 * given count is seen, it clears the launcher badge and records that count in AppPreferences.
 */
package com.app.tools;

import com.app.App;
import com.app.Logger;

import me.leolin.shortcutbadger.ShortcutBadger;

public final class BadgeCounter {

    private static int badgeCount;

    public static void setBadgeCount(String jsonBadgeCount) {
        try {
            badgeCount = Integer.parseInt(jsonBadgeCount);
            if (!AppPreferences.getVersionFlag(App.getAppContext(), String.valueOf(badgeCount))) {
                ShortcutBadger.removeCount(App.getAppContext());
                AppPreferences.setVersionFlag(App.getAppContext(), String.valueOf(badgeCount), true);
                // Seven days in milliseconds is 604,800,000, which fits in an int, so the product
                // does not overflow before it is added to the current time.
                AppPreferences.setLastLaunch(App.getAppContext(), (System.currentTimeMillis() + (7 * 24 * 60 * 60 * 1000)));
            }
        } catch (NumberFormatException nfe) {
            badgeCount = 0;
            Logger.logExceptionForTag(null, nfe);
        }
    }

    public static boolean isOverLimit(){
        return 474 < badgeCount;
    }

    public static int getBadgeCount(){
        return badgeCount;
    }
}
