/*
 * Thin wrappers over android.util.Log that drop every message while the static enabled flag is
 * false. The one-letter methods use a fixed tag.
 */
package commutils;

import android.util.Log;

/**日志
 */
public class LogUtils {

    public static boolean enabled = true;

    public static void infoWithTag(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }
    public static void infoWithTagAlt(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }


    public static void d(String msg) {
        if (enabled) {
            Log.d("way", msg);
        }
    }

    public static void e(String msg) {
        if (enabled) {
            Log.e("way", msg);
        }
    }

    public static void i(String msg) {
        if (enabled) {
            Log.i("way", msg);
        }
    }

    public static void v(String msg) {
        if (enabled) {
            Log.v("way", msg);
        }
    }
}
