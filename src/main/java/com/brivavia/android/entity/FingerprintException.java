package com.brivavia.android.entity;

/**
 * Failure handed to FingerprintCallback.onFailed: a short error message (what failed, e.g.
 * "Network Error") and an optional detail (why).
 */
public class FingerprintException extends Exception {

    private final String errorMsg;

    private final String detail;

    public FingerprintException(String errorMsg) {
        this(errorMsg, null);
    }

    public FingerprintException(String errorMsg, String detail) {
        // getMessage() joins both parts, e.g. "Network Error: timeout". getErrorMsg() gives the
        // short part alone.
        super(detail == null ? errorMsg : errorMsg + ": " + detail);
        this.errorMsg = errorMsg;
        this.detail = detail;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
