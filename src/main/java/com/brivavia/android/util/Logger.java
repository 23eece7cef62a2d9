package com.brivavia.android.util;

import android.util.Log;

/**
 * The SDK's log: errors are always written, info and warnings only after
 * FingerprintSdk.isDebug(true).
 */
public class Logger {

    private static final String TAG = "BSFIT";

    /**
     * Read on every warn and info call, so changing it takes effect from the next message.
     */
    public static boolean debugEnabled;

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void warn(String msg) {
        if (debugEnabled) {
            Log.w(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (debugEnabled) {
            Log.i(TAG, msg);
        }
    }
}
