package com.brivavia.android.util;

import org.json.JSONObject;

/**
 * Checks the server's signature on the last parsed answer, and whether a cached fingerprint is
 * still fresh.
 */
public class Validator {

    /**
     * True when the answer last read by JsonUtil.parseResponse carries the HMAC-SHA256, keyed with
     * Config.secretKey, of "fingerprint=..&amp;interval=..&amp;traceId=..".
     */
    public static boolean verifyResponse() {
        JSONObject json = JsonUtil.lastResponse;
        if (json == null) {
            return false;
        }
        String signature = json.optString("signature", "");
        if (signature.equals("")) {
            return false;
        }
        // Absent or JSON-null fields sign as empty text, and a missing interval as -1, so the
        // string must match the server's form exactly. Example:
        // fingerprint=ab&interval=60&traceId=
        String content = "fingerprint=" + (json.isNull("fingerprint") ? "" : json.optString("fingerprint"))
                + "&interval=" + json.optLong("interval", -1)
                + "&traceId=" + (json.isNull("traceId") ? "" : json.optString("traceId"));
        // Case is ignored, so upper- and lower-case signatures both match.
        return signature.equalsIgnoreCase(JsonUtil.hmacSha256(Config.secretKey, content));
    }

    /**
     * The cached entry holds while its expiration time (milliseconds since the epoch) lies ahead;
     * an entry whose interval or expiration is not a number counts as expired.
     */
    public static boolean isNotExpired(String interval, String expiration) {
        try {
            // Parsed only to reject a non-numeric interval; its value is not used.
            Long.parseLong(interval);
            return System.currentTimeMillis() < Long.parseLong(expiration);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
