// Stand-in for TalkingData's ad-tracking agent TalkingDataAppCpa (not served by any registry):
// records init, registrations and logins locally (log and memory); nothing is sent anywhere.
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class TalkingDataAppCpa {
    private static final List<String> RECORDED = new ArrayList<String>();

    private TalkingDataAppCpa() { }

    public static void init(Context context, String appId, String channelId) { record("init " + appId + " " + channelId); }

    public static void onRegister(String account) { record("register " + account); }

    public static void onLogin(String account) { record("login " + account); }

    static synchronized void record(String what) {
        RECORDED.add(what);
        Log.d("TalkingDataAppCpa", what);
    }
}
