package com.brivavia.android.util;

/**
 * The SDK's settings, filled by FingerprintSdk.start(): server URL (network.properties), partner
 * secret and extra flag (manifest meta-data UD_SIGNATURE / UD_EXTRA), partner code, and the SDK
 * version sent with every upload.
 */
public class Config {

    /**
     * Null until FingerprintSdk.start() fills the settings.
     */
    public static String serverUrl;

    public static String secretKey;

    /**
     * True when meta-data UD_EXTRA is "YES": the device info then carries the extra fields.
     */
    public static boolean extraEnabled;

    public static String partnerCode;

    /**
     * Part of every signed upload, so changing it also changes the signed text.
     */
    public static final String version = "1.0.0";
}
