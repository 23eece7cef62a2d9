/*
 * Holds the number of verification passes.
 */
package com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification;

public class FaceImageVerificationParameter {
    private int mNumVerificationStep;

    public FaceImageVerificationParameter(int numVerificationStep) {
        // Accepts only 0 (off), 1 or 3; any other value throws IllegalArgumentException.
        if (numVerificationStep == 0 || numVerificationStep == 1 ||
                numVerificationStep == 3) {
            mNumVerificationStep = numVerificationStep;
        } else {
            throw new IllegalArgumentException("比对次数只允许是0(关闭), 1(打开并只做一次), 3(打开并做3次)");
        }
    }

    public int getPairVerificationNum() {
        return mNumVerificationStep;
    }
}
