package com.brivavia.android.entity;

/**
 * The server's answer to a fingerprint upload: the fingerprint, the time in milliseconds until
 * the next refresh (-1 when generation failed) and the server's trace id.
 */
public class FingerprintResponse {

    private String fingerprint;

    /**
     * Milliseconds until the next refresh. It is -1 when generation failed, and also when the
     * answer had no interval.
     */
    private long interval;

    private String traceId;

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
