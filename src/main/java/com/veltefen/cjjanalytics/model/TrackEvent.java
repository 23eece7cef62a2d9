package com.veltefen.cjjanalytics.model;

import android.content.Context;

import org.json.JSONObject;

/**
 * One analytics event: its name, its content, the screen (or component) it happened in and when.
 */
public class TrackEvent {
    private final String name;
    private final String content;
    private final String page;
    private final long time;

    public TrackEvent(Context context, String name, String content) {
        this.name = name;
        this.content = content;
        // The context's class name, for example the Activity subclass.
        this.page = context == null ? "" : context.getClass().getName();
        // Creation time, not the time the event is stored or sent.
        this.time = System.currentTimeMillis();
    }

    /** The event as the JSON row stored by AnalyticsTracker. */
    public String toJson() {
        JSONObject j = new JSONObject();
        // With literal keys these puts do not throw; the catch only keeps JSONException out of the
        // signature.
        try {
            j.put("name", name);
            j.put("content", content);
            j.put("page", page);
            j.put("time", time);
        } catch (Exception e) {
        }
        return j.toString();
    }
}
