/*
 * Holds the single FingerprintSdk, built when this class first loads.
 */
package com.brivavia.android.api;

class SdkHolder {
    public static final FingerprintSdk instance = new FingerprintSdk();
}
