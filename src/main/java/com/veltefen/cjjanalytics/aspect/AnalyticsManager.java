package com.veltefen.cjjanalytics.aspect;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.veltefen.cjjanalytics.core.AnalyticsTracker;
import com.veltefen.cjjanalytics.model.TrackEvent;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * The analytics aspect woven around activity creation, activity starts, web page loads and HTTP
 * calls: each advice records one event through {@link AnalyticsTracker} and then proceeds with the
 * original call (the join point's closure).
 */
public class AnalyticsManager {
    private static final AnalyticsManager instance = new AnalyticsManager();

    /**
     * The single instance that the woven advice calls reach.
     */
    public static AnalyticsManager aspectOf() {
        return instance;
    }

    /** Around an activity's onCreate: records "$page_create" with the activity's class. */
    public void aroundOnCreate(ProceedingJoinPoint joinPoint) {
        Object self = joinPoint.getThis();
        // A static join point has no this, so the content falls back to empty.
        record(joinPoint, "$page_create", self == null ? "" : self.getClass().getName());
        proceed(joinPoint);
    }

    /** Around startActivity: records "$start_activity" with the started screen (or the intent's link). */
    public void aroundStartActivity(ProceedingJoinPoint joinPoint) {
        String content = "";
        // When several Intent arguments are passed, the last one wins.
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof Intent) {
                Intent intent = (Intent) arg;
                // Explicit component first, then the data URI, then the action; a null action is
                // recorded as the text "null".
                content = intent.getComponent() != null ? intent.getComponent().getClassName()
                        : intent.getDataString() != null ? intent.getDataString() : String.valueOf(intent.getAction());
            }
        }
        // Recorded before proceeding, so the event is stored even when the start throws.
        record(joinPoint, "$start_activity", content);
        proceed(joinPoint);
    }

    /** Around WebView.loadUrl: records "$load_url" with the url. */
    public void aroundLoadUrl(ProceedingJoinPoint joinPoint) {
        record(joinPoint, "$load_url", firstString(joinPoint));
        proceed(joinPoint);
    }

    /** Around HttpUtil.httpGet: records "$http_get" with the url; returns the call's result. */
    public Object aroundHttpGet(ProceedingJoinPoint joinPoint) {
        record(joinPoint, "$http_get", firstString(joinPoint));
        return proceed(joinPoint);
    }

    /** Around HttpUtil.httpPost: records "$http_post" with the url; returns the call's result. */
    public Object aroundHttpPost(ProceedingJoinPoint joinPoint) {
        record(joinPoint, "$http_post", firstString(joinPoint));
        return proceed(joinPoint);
    }

    /**
     * Returns the first String argument, or empty when there is none.
     */
    private static String firstString(ProceedingJoinPoint joinPoint) {
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof String) {
                return (String) arg;
            }
        }
        return "";
    }

    /** Records the event with the context found on the join point; without one nothing is recorded. */
    private static void record(ProceedingJoinPoint joinPoint, String name, String content) {
        // The context is looked up on this, then the target, then the first argument that yields
        // one.
        Context context = contextOf(joinPoint.getThis());
        if (context == null) {
            context = contextOf(joinPoint.getTarget());
        }
        for (Object arg : joinPoint.getArgs()) {
            if (context == null) {
                context = contextOf(arg);
            }
        }
        if (context != null) {
            AnalyticsTracker.track(context, new TrackEvent(context, name, content));
        }
    }

    private static Context contextOf(Object o) {
        if (o instanceof Context) {
            return (Context) o;
        }
        if (o instanceof View) {
            return ((View) o).getContext();
        }
        if (o instanceof android.support.v4.app.Fragment) {
            // getActivity is null for a detached fragment, and the search then moves on to the
            // next candidate.
            return ((android.support.v4.app.Fragment) o).getActivity();
        }
        if (o instanceof android.app.Fragment) {
            return ((android.app.Fragment) o).getActivity();
        }
        return null;
    }

    /** Runs the original call; its unchecked exceptions pass through unchanged. */
    private static Object proceed(ProceedingJoinPoint joinPoint) {
        try {
            // Checked throwables are wrapped in RuntimeException because the advice methods
            // declare none, so callers see the original only as its cause.
            return joinPoint.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
}
