package cn.solleza.foundation.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages as toasts, from a string resource or a text, with an optional gravity.
 */
public class ToastUtils {

    /**
     * Uses the short duration.
     */
    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void show(Context context, int resId, int duration) {
        // The resource is resolved here, so an unknown id throws before any toast is made.
        show(context, context.getString(resId), duration);
    }

    public static void show(Context context, int resId, int duration, int gravity) {
        show(context, context.getString(resId), duration, gravity);
    }

    public static void show(Context context, CharSequence text, int duration, int gravity) {
        Toast toast = Toast.makeText(context, text, duration);
        // The offsets are 0, so the toast sits right at the gravity's edge or centre.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
