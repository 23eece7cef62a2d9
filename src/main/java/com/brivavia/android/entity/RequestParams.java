package com.brivavia.android.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the fingerprint upload: the collected device info (a JSON text), the previous
 * fingerprint, the partner code, the SDK version and the signature over the other four.
 */
public class RequestParams {

    private String deviceInfo;

    private String fingerprint;

    private String partnerCode;

    private String version;

    /**
     * Set only after the other four are final. JsonUtil.sign covers deviceInfo, fingerprint,
     * partnerCode and version, so changing one of them afterwards breaks the signature.
     */
    private String signature;

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * The JSON body sent to the server; null fields are left out.
     */
    public static JSONObject toJson(RequestParams params) {
        JSONObject json = new JSONObject();
        try {
            // A null field is signed as an empty value but is left out of the body here.
            json.putOpt("deviceInfo", params.deviceInfo);
            json.putOpt("fingerprint", params.fingerprint);
            json.putOpt("partnerCode", params.partnerCode);
            json.putOpt("version", params.version);
            json.putOpt("signature", params.signature);
        } catch (JSONException e) {
            // putOpt only throws for non-finite numbers; every field here is a String.
        }
        return json;
    }
}
