/*
 * Process-wide holder of the latest fingerprint and trace id. Each cache hit or successful
 * response overwrites them, and readers see whatever was set last.
 */
package com.brivavia.android.core;

/**
 * 指纹结果对象（单例）
 */
public class FingerprintResult {

    public static FingerprintResult getInstance() {
        return ResultHolder.instance;
    }

    /**
     * 指纹
     */
    private String fingerPrint = null;

    private String traceId = null;

    public String getFingerPrint() {
        return fingerPrint;
    }

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

}
