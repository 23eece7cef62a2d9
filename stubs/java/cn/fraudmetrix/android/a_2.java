// Stand-in for Tongdun's fraud-detection agent under its obfuscated name (cn.fraudmetrix.android,
// not served by any registry): a(Context, production) prepares the device "black box" that a()
// returns, here Base64 of a JSON of facts read from this device, made without any network.
package cn.fraudmetrix.android;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import org.json.JSONObject;

public final class a_2 {
    private static volatile String blackBox = "";

    private a_2() { }

    /** @param production false for the test environment (the app passes !DEBUG) */
    public static void a(Context context, boolean production) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            JSONObject o = new JSONObject().put("env", production ? "production" : "sandbox")
                    .put("package", context.getPackageName()).put("androidId", androidId == null ? "" : androidId)
                    .put("model", Build.MANUFACTURER + " " + Build.MODEL).put("os", Build.VERSION.RELEASE)
                    .put("time", System.currentTimeMillis());
            blackBox = Base64.encodeToString(o.toString().getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            blackBox = "";
        }
    }

    /** The black box made by the last a(Context, boolean); "" before that. */
    public static String a() { return blackBox; }
}
