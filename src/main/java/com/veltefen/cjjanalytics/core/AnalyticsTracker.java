package com.veltefen.cjjanalytics.core;

import android.content.Context;

import com.veltefen.cjjanalytics.dao.generated.CjjAnalyticsEventSql;
import com.veltefen.cjjanalytics.dao.generated.CjjAnalyticsEventSqlDao;
import com.veltefen.cjjanalytics.dao.generated.DaoMaster;
import com.veltefen.cjjanalytics.model.TrackEvent;

/**
 * Records analytics events: each one becomes a not-yet-posted row of the analytics database
 * (greenDAO table CJJ_ANALYTICS_EVENT_SQL, file {@value #DB_NAME}).
 */
public class AnalyticsTracker {
    static final String DB_NAME = "cjj_analytics.db";
    private static Context daoContext;
    private static CjjAnalyticsEventSqlDao eventDao;

    /** The DAO of the application's analytics database, opened again when the application changes. */
    private static synchronized CjjAnalyticsEventSqlDao eventDao(Context context) {
        // Falls back to the given context when it has no application context.
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        // Compared by identity; another application object reopens the database.
        if (eventDao == null || daoContext != app) {
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(app, DB_NAME, null);
            eventDao = new DaoMaster(helper.getWritableDatabase()).newSession().getCjjAnalyticsEventSqlDao();
            daoContext = app;
        }
        return eventDao;
    }

    public static void track(Context context, TrackEvent event) {
        if (context == null || event == null) {
            return;
        }
        // A null id lets the database assign the key, and false marks the row as not yet posted.
        // The insert runs on the caller's thread, outside the lock.
        eventDao(context).insert(new CjjAnalyticsEventSql(null, event.toJson(), false));
    }
}
