// Stand-in for TalkingDataAppCpa under its obfuscated name com.tendcloud.appcpa.a (not served by any
// registry): a(Context, appId, channel) is init, onRegister kept its name; what the no-argument a()
// and b() do is unknown, so they are only recorded.
package com.tendcloud.appcpa;

import android.content.Context;

public final class a {
    private a() { }

    public static void a(Context context, String appId, String channelId) { TalkingDataAppCpa.init(context, appId, channelId); }

    public static void onRegister(String account) { TalkingDataAppCpa.onRegister(account); }

    public static void a() { TalkingDataAppCpa.record("a()"); }

    public static void b() { TalkingDataAppCpa.record("b()"); }
}
