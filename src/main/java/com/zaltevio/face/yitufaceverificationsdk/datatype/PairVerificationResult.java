/*
 * Plain holder of a pair-verification code, similarity and explanation.
 */
package com.zaltevio.face.yitufaceverificationsdk.datatype;

public class PairVerificationResult {
    public int result = 0;
    public double similarity = 0.0;
    public String explanation;
}
