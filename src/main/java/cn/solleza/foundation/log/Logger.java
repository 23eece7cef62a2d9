package cn.solleza.foundation.log;

import android.util.Log;

/**
 * Thin wrappers over android.util.Log. log writes at debug level.
 */
public class Logger {

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
