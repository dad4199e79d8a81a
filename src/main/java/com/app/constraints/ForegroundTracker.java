/*
 * Reports whether an activity is in the foreground by keeping a weak reference to the most
 * recently resumed activity, set on resume and cleared on stop, and answering isForeground from
 * it. The callbacks only run once this object is registered with the Application.
 */
package com.app.constraints;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.app.Logger;

import java.lang.ref.WeakReference;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks, ForegroundChecker {
    /**
     * Weak, so a destroyed activity can still be collected; a collected referent reads as not in
     * the foreground.
     */
    private WeakReference<Activity> activityRef;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.logInfo("taskMonitor", "onActivityStarted " + activity.getLocalClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.logInfo("taskMonitor", "onActivityResumed " + activity.getLocalClassName());
        setActivityRef(activity);
    }

    private void setActivityRef(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.logInfo("taskMonitor", "onActivityPaused " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.logInfo("taskMonitor", "onActivityStopped " + activity.getLocalClassName());
        // Clears only if the stopping activity is still the one held: when A opens B, B resumes
        // before A stops, so A's stop leaves B in place. A stop caused by a configuration change
        // keeps the reference, so isForeground stays true until the recreated activity resumes and
        // replaces it.
        if (getActivityRef() == activity && !activity.isChangingConfigurations()) {
            Logger.logInfo("taskMonitor", "clear reference " + activity.getLocalClassName());
            clearActivityRef();
        }
    }

    private void clearActivityRef() {
        if (activityRef != null) {
            activityRef.clear();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public boolean isForeground() {
        return getActivityRef() != null;
    }

    private Activity getActivityRef() {
        return activityRef == null ? null : activityRef.get();
    }
}
