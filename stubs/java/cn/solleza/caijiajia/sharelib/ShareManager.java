// Stand-in for the app's sharelib ShareManager, which wraps the ShareSDK sign-in of WeChat, QQ and
// Weibo (ShareSDK is not served by any registry). No platform client is installed here, so every
// authorization ends as cancelled.
package cn.solleza.caijiajia.sharelib;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.List;

/** Signs the user in with a third-party platform ("Weixin", "QQ", "Sina"). */
public class ShareManager {
    private static ShareManager instance;

    /** Hears how an authorization ended: the platform's auth id, user id and token on success. */
    public interface ShareCallback {
        void onCancel();

        void onError();

        void onSuccess(String authId, String userId, String token);
    }

    /** Hears how a share ended. */
    public interface ShareListener {
        void onComplete();

        void onCancel();

        void onError();
    }

    private ShareManager() {
    }

    public static synchronized ShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /** Asks the platform's client to sign in; none is installed, so the callback hears cancel. */
    public void authorize(String platform, ShareCallback callback) {
        Log.i("ShareManager", platform + " is not installed; authorization cancelled");
        callback.onCancel();
    }

    /** Screens registered for a platform's share results ("" = all), while they are open. */
    private static final java.util.Map<String, android.app.Activity> registered = new java.util.HashMap<>();

    public static synchronized void register(android.app.Activity activity, String platform) {
        registered.put(platform, activity);
    }

    public static synchronized void unregister(android.app.Activity activity, String platform) {
        if (registered.get(platform) == activity) {
            registered.remove(platform);
        }
    }

    /**
     * Offers the content to the platforms (less the hidden ones); none is installed, so the
     * listener hears cancel.
     */
    public static void share(Activity activity, boolean showPanel, ShareContent content, ShareListener listener,
                             List<String> hiddenPlatforms) {
        Log.i("ShareManager", "no share platform is installed; share of " + content.url + " cancelled");
        listener.onCancel();
    }
}
