package cn.solleza.projectfoundation;

import android.app.Activity;
import android.view.WindowManager;

/** Sets a screen with a text input up so that the keyboard opens with it and the content resizes. */
public class ActivityHelper {
    public static void setup(Activity activity) {
        // Both modes are set in one call; a later setSoftInputMode call replaces both.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
