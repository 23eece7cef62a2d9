package com.veltefen.cjjanalytics.agent;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

/**
 * Records a named user action for the app's analytics (handed to the analytics SDK).
 */
public class AnalyticsAgent {

    public static void onEvent(Context context, String eventId) {
        // The context and eventId go to TCAgent unchanged; nothing is checked here.
        TCAgent.onEvent(context, eventId);
    }
}
