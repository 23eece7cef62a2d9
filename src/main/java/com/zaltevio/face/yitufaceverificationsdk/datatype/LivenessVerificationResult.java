/*
 * Possible outcomes of a liveness verification, including timeout and unknown.
 */
package com.zaltevio.face.yitufaceverificationsdk.datatype;

public enum LivenessVerificationResult {
    IS_LIVENESS,
    NOT_LIVENESS,
    TIMEOUT,
    UNKNOWN
}
