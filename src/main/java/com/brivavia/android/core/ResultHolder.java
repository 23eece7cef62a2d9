/*
 * Holds the single FingerprintResult, built when this class first loads.
 */
package com.brivavia.android.core;

class ResultHolder {
    public static final FingerprintResult instance = new FingerprintResult();
}
