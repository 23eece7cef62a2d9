package com.brivavia.android.util;

import com.brivavia.android.entity.FingerprintResponse;
import com.brivavia.android.entity.RequestParams;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * JSON and signing helpers. Signatures are lowercase hex HMAC-SHA256 with the partner secret over
 * "name=value" pairs joined by '&amp;' in name order (see /work/tools/fingerprint-endpoints.md).
 */
public class JsonUtil {

    /**
     * The answer last given to parseResponse; Validator.verifyResponse() checks its signature.
     */
    static JSONObject lastResponse;

    /**
     * Reads the server's answer; null when there is none. A missing interval reads as -1 (failed).
     */
    public static FingerprintResponse parseResponse(JSONObject json) {
        // Stored before the null check, so a missing answer also replaces the previous one.
        lastResponse = json;
        if (json == null) {
            return null;
        }
        FingerprintResponse response = new FingerprintResponse();
        // isNull is checked first because optString would turn a JSON null into the text "null".
        response.setFingerprint(json.isNull("fingerprint") ? null : json.optString("fingerprint"));
        // Also -1 when interval is present but not a number.
        response.setInterval(json.optLong("interval", -1));
        response.setTraceId(json.isNull("traceId") ? null : json.optString("traceId"));
        return response;
    }

    public static String toJson(Map map) {
        return new JSONObject(map).toString();
    }

    /**
     * Signature of an upload over deviceInfo, fingerprint, partnerCode and version.
     */
    public static String sign(String key, RequestParams params) {
        // Fixed name order with raw values and no escaping. The signature depends on this exact
        // text, e.g. "deviceInfo={...}&fingerprint=&partnerCode=p&version=v".
        String content = "deviceInfo=" + orEmpty(params.getDeviceInfo())
                + "&fingerprint=" + orEmpty(params.getFingerprint())
                + "&partnerCode=" + orEmpty(params.getPartnerCode())
                + "&version=" + orEmpty(params.getVersion());
        return hmacSha256(key, content);
    }

    static String hmacSha256(String key, String content) {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(orEmpty(key).getBytes(utf8), "HmacSHA256"));
            byte[] digest = mac.doFinal(content.getBytes(utf8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits; & 0xff keeps negative bytes
                // positive, so -1 gives "ff". The 32-byte digest gives 64 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            Logger.error("Sign Failed: " + e.getMessage());
            // On failure the signature is empty and the error is only logged.
            return "";
        }
    }

    static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
