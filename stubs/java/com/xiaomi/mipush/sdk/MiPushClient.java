// Stand-in for Xiaomi push's MiPushClient (not served by any registry): setAlias keeps the alias in
// the app's preferences and reports the "set-alias" result to this package's PushMessageReceiver,
// as the push service would once the alias is set; nothing is sent over the network.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public final class MiPushClient {
    private static final String PREFS = "mipush_stand_in";

    private MiPushClient() {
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
