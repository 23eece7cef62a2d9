package cn.solleza.projectfoundation.tracker;

import android.app.Activity;

import com.veltefen.cjjanalytics.core.AnalyticsTracker;
import com.veltefen.cjjanalytics.model.TrackEvent;

/**
 * Records the screens the user sees as analytics events (the activity's class name is the content).
 */
public class ActivityTracker {

    /** A screen registered itself when it was created. */
    public static void register(Activity activity) {
        track(activity, "$page_register");
    }

    /** A screen was shown. */
    public static void trackActivity(Activity activity) {
        track(activity, "$page_view");
    }

    /** A page (one of several a screen shows, e.g. a message category) was shown. */
    public static void trackPage(Activity activity) {
        track(activity, "$page_show");
    }

    /** A screen joined a flow. */
    public static void addActivity(Activity activity) {
        track(activity, "$page_add");
    }

    /** Something happened on a screen (a button, a finished trade, a web page's event): the name says what. */
    public static void trackEvent(String name, Activity activity) {
        // Same event shape as the page events; only the name comes from the caller.
        AnalyticsTracker.track(activity, new TrackEvent(activity, name, activity.getClass().getName()));
    }

    /** A screen was created. */
    public static void trackActivityCreated(Activity activity) {
        track(activity, "$page_create");
    }

    /**
     * Every page event carries the activity's fully qualified class name as its content, so
     * renaming or moving a screen class changes what analytics report for it. The activity must
     * not be null.
     */
    private static void track(Activity activity, String name) {
        AnalyticsTracker.track(activity, new TrackEvent(activity, name, activity.getClass().getName()));
    }
}
