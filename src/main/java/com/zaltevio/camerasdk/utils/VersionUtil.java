package com.zaltevio.camerasdk.utils;

import android.os.Build;

/**
 * Android version checks.
 */
public class VersionUtil {
  public static boolean isHoneycombOrLater() {
    // HONEYCOMB is API 11.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
  }

  public static boolean isIceCreamSandwichOrLater() {
    // ICE_CREAM_SANDWICH is API 14.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
  }
}
