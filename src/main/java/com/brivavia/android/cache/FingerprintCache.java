package com.brivavia.android.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivavia.android.entity.FingerprintResponse;

/**
 * Stores the last fingerprint where FingerprintManager reads it: SharedPreferences "FINGERPRINT",
 * key "FINGERPRINT", as {@code <fingerprint>#<interval>#<traceId>#<expiration>}, the expiration
 * being the time the next refresh is due (now + interval, in milliseconds since the epoch).
 */
public class FingerprintCache {

    public static void save(Context context, FingerprintResponse response) {
        // Without a context or an answer, the stored entry stays as it was.
        if (context == null || response == null) {
            return;
        }
        // An interval of -1 (failed) gives an expiration already past, so the next refresh is due
        // at once.
        long expiration = System.currentTimeMillis() + response.getInterval();
        // Null fields are written as the text "null".
        String value = response.getFingerprint() + "#" + response.getInterval() + "#"
                + response.getTraceId() + "#" + expiration;
        SharedPreferences sp = context.getSharedPreferences("FINGERPRINT", Context.MODE_PRIVATE);
        // apply writes to disk in the background. The new value can be read from the preferences
        // at once.
        sp.edit().putString("FINGERPRINT", value).apply();
    }
}
