package com.cytalin.face.livenessdetectorsdk.config;

import com.zaltevio.face.utilities.datatype.AccessInfo;

/**
 * The sample's face-service credentials (access id and key), set once with init and used for the
 * users the sample screens verify or register (the face SDK's AccessInfo). Before init both are
 * null.
 */
public class LivenessSdkConfig {
    private static final LivenessSdkConfig instance = new LivenessSdkConfig();

    /**
     * Starts as an AccessInfo of two nulls, so callers get null fields but never a null object.
     */
    private AccessInfo accessInfo = new AccessInfo(null, null);

    public static LivenessSdkConfig getInstance() {
        return instance;
    }

    /**
     * Replaces the object; callers that already read getAccessInfo keep the old one.
     */
    public void init(String accessId, String accessKey) {
        accessInfo = new AccessInfo(accessId, accessKey);
    }

    public AccessInfo getAccessInfo() {
        return accessInfo;
    }
}
