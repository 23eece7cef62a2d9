// Stand-in for TalkingData's TCAgent (not served by any registry): logs events and page views
// locally; nothing is sent anywhere.
package com.tendcloud.tenddata;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;

public final class TCAgent {
    private TCAgent() { }

    public static void init(Context context) { record("init " + context.getPackageName()); }

    /** An id for this install: MD5 of the device's ANDROID_ID and the package name. */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((androidId + "|" + context.getPackageName()).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void onEvent(Context context, String eventId) { record("event " + eventId); }

    public static void onEvent(Context context, String eventId, String label) { record("event " + eventId + " " + label); }

    public static void onPageStart(Context context, String pageName) { record("pageStart " + pageName); }

    public static void onPageEnd(Context context, String pageName) { record("pageEnd " + pageName); }

    public static void setReportUncaughtExceptions(boolean enabled) { record("reportUncaughtExceptions " + enabled); }

    private static void record(String what) {
        Log.d("TCAgent", what);
    }
}
