package com.zaltevio.face.utilities.ui_utility;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen size helper.
 */
public class DisplayUtil {
  /**
   * The activity's display size in pixels, x = width, y = height.
   */
  public static Point getScreenMetrics(Activity activity) {
    DisplayMetrics metrics = new DisplayMetrics();
    // The size follows the current rotation, so x and y swap when the device turns, and may leave
    // out system bars.
    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    return new Point(metrics.widthPixels, metrics.heightPixels);
  }
}
