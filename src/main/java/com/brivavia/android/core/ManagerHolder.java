/*
 * Holds the single FingerprintManager, built when this class first loads.
 */
package com.brivavia.android.core;

class ManagerHolder {
    public static final FingerprintManager instance = new FingerprintManager();
}
