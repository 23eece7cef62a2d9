package com.zaltevio.face.utilities.utils;

import android.util.Log;

/**
 * The SDK's logger: forwards to android.util.Log when ENABLE_LOG is on and the message's level is
 * at least MIN_LOG_LEVEL (0 info, 1 warn, 2 error, 3 and up: only wtf). The SDK's debug switch sets
 * MIN_LOG_LEVEL to 0; release mode sets it to 3.
 */
public class LogUtil {
  public static final int LEVEL_INFO = 0;
  public static final int LEVEL_WARN = 1;
  public static final int LEVEL_ERROR = 2;
  public static final int LEVEL_WTF = 3;

  /**
   * Both switches are public and read on every call, so changing them takes effect at the next log
   * call.
   */
  public static boolean ENABLE_LOG = true;
  public static int MIN_LOG_LEVEL = LEVEL_INFO;

  /**
   * Both must allow: with ENABLE_LOG false nothing is logged, not even wtf. With MIN_LOG_LEVEL 2,
   * i and w are dropped and e and wtf pass.
   */
  private static boolean on(int level) {
    return ENABLE_LOG && level >= MIN_LOG_LEVEL;
  }

  public static void i(String tag, String msg) {
    if (on(LEVEL_INFO)) {
      Log.i(tag, msg);
    }
  }

  public static void w(String tag, String msg) {
    if (on(LEVEL_WARN)) {
      Log.w(tag, msg);
    }
  }

  public static void w(String tag, String msg, Throwable tr) {
    if (on(LEVEL_WARN)) {
      Log.w(tag, msg, tr);
    }
  }

  public static void e(String tag, String msg) {
    if (on(LEVEL_ERROR)) {
      Log.e(tag, msg);
    }
  }

  public static void e(String tag, String msg, Throwable tr) {
    if (on(LEVEL_ERROR)) {
      Log.e(tag, msg, tr);
    }
  }

  public static void wtf(String tag, String msg) {
    // wtf is filtered like the rest; a MIN_LOG_LEVEL above 3 silences everything.
    if (on(LEVEL_WTF)) {
      Log.wtf(tag, msg);
    }
  }

  public static void wtf(String tag, String msg, Throwable tr) {
    if (on(LEVEL_WTF)) {
      Log.wtf(tag, msg, tr);
    }
  }
}
