package cn.solleza.projectfoundation;

import android.app.Activity;
import android.content.Context;

import cn.solleza.account.UserInfoManager;

import com.beldevel.data.UserSession;
import com.tendcloud.tenddata.TCAgent;

/**
 * App-wide steps that screens take at start-up and when the account changes.
 */
public class ProjectHelper {
    /** analytics event of a launch from a link or push message */
    public static final String launchType = "launch";

    /** Once the configuration is asked for: the stored user is readable from then on. */
    public static void initAfterLoad(Context context) {
        // Passes the application context, which outlives any screen.
        UserInfoManager.getInstance().init(context.getApplicationContext());
    }

    /** Reads the stored sessions again. */
    public static void refresh(Context context) {
        // context is not used here.
        UserSession.getInstance().refresh();
    }

    /** Builds the screen again, so that it loads its data anew. */
    public static void reload(Context context) {
        // Other contexts are ignored and nothing is rebuilt.
        if (context instanceof Activity) {
            ((Activity) context).recreate();
        }
    }

    public static void track(Context context, String type, String data) {
        // type names the event, and data goes along with it; launchType is one such type.
        TCAgent.onEvent(context, type, data);
    }
}
