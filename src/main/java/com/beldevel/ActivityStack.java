package com.beldevel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are alive, oldest first; the application registers it for every activity.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    private static final ActivityStack instance = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    /** The activities not yet finishing, oldest first. */
    public List<Activity> getActivities() {
        // A new list, so callers may finish activities while iterating; the stack list itself
        // changes only on destroy.
        List<Activity> live = new ArrayList<>();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                live.add(activity);
            }
        }
        return live;
    }

    /** Finishes the loan module's screens opened before that home; the home and the shell stay. */
    public void exit(Activity home) {
        for (Activity activity : getActivities()) {
            // Stops at home, so screens opened after it stay. If home is not alive, every loan
            // screen is finished.
            if (activity == home) {
                break;
            }
            // Only com.beldevel classes are finished, so shell screens interleaved before home
            // survive.
            if (activity.getClass().getName().startsWith("com.beldevel.")) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
