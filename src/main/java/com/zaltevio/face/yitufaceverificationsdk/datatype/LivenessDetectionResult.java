/*
 * Plain holder of a liveness result code and its confidence.
 */
package com.zaltevio.face.yitufaceverificationsdk.datatype;

public class LivenessDetectionResult {
    public int result;
    public double confidence;
}
