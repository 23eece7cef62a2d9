// Stand-in for Xiaomi push's MiPushClient (not served by any registry): registerPush gives the app a
// registration id made from its app id, package and device and reports the "register" result;
// setAlias keeps the alias in the app's preferences and reports the "set-alias" result. Both results
// go to this package's PushMessageReceiver, as the push service would send them; nothing is sent
// over the network.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public final class MiPushClient {
    private static final String PREFS = "mipush_stand_in";

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String regId = UUID.nameUUIDFromBytes((appId + "|" + context.getPackageName() + "|" + device)
                .getBytes(StandardCharsets.UTF_8)).toString();
        boolean ok = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        context.sendBroadcast(PushMessageReceiver.intentFor(context, PushMessageReceiver.TYPE_COMMAND_RESULT,
                new MiPushCommandMessage("register", ok ? Collections.singletonList(regId) : null, ok ? 0L : 1L)));
    }

    public static void setAlias(Context context, String alias, String category) {
        boolean ok = !TextUtils.isEmpty(alias);
        if (ok) {
            context.getSharedPreferences(PREFS, 0).edit().putString("alias", alias).commit();
        }
        ArrayList<String> args = new ArrayList<String>();
        args.add(alias);
        args.add(category);
        context.sendBroadcast(PushMessageReceiver.intentFor(context, PushMessageReceiver.TYPE_COMMAND_RESULT,
                new MiPushCommandMessage("set-alias", args, ok ? 0L : 1L)));
    }
}
