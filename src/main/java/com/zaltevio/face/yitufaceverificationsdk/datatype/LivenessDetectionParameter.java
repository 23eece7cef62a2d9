/*
 * Holds the settings of one liveness session: pair-verification mode, liveness mode, how many
 * actions must pass or may fail, and camera preview options. The constructor and the minPass and
 * maxFail setters enforce ranges and throw IllegalArgumentException on bad values, while the other
 * setters store what they are given. setImageProcessParameter keeps nothing in the instance; it
 * writes process-wide fields in ApplicationParameters.
 */
package com.zaltevio.face.yitufaceverificationsdk.datatype;

import com.zaltevio.face.utilities.configs.ApplicationParameters;

public class LivenessDetectionParameter {
    private static final String TAG = "LivenessDetectionParameter";

    private int mPairVerificationMode = 1;
    private int mLivenessDetectionMode = 1;
    /**
     * Defaults 3 and 1 add up to MAX_LIVENESS_DETECTION_CNT, the most the strategy check allows.
     */
    private int mMinPass = 3;
    private int mMaxFail = 1;
    private int mMaxPreviewWidth = 1280;
    /**
     * 4:3 as a float, about 1.333.
     */
    private float mAspectRatio = 4.0f/3;
    private boolean mPreviewHorizontalFlip = false;
    private boolean mPreviewVerticalFlip = false;
    private boolean mUseBackCamera = false;

    /**
     * Caps minPass + maxFail and bounds each: minPass 1..4, maxFail 0..3.
     */
    private static final int MAX_LIVENESS_DETECTION_CNT = 4;
    private static final int MIN_PASS_UPPER_BOUDND = MAX_LIVENESS_DETECTION_CNT;
    private static final int MIN_PASS_LOWWER_BOUD = 1;
    private static final int MAX_FAIL_UPPER_BOUDND = MAX_LIVENESS_DETECTION_CNT - 1;
    private static final int MAX_FAIL_LOWWER_BOUD = 0;

    /**
     * Checks run in order: liveness mode, then pair mode 0..4, then the pass/fail strategy, so the
     * first bad argument decides the message. E.g. (1,1,3,2) passes the mode checks and fails the
     * sum with 5 > 4.
     */
    public LivenessDetectionParameter(int pairVerificationMode, int livenessDetectionMode,
                                      int minPass, int maxFail) {
        // Only liveness detection mode 1 is accepted; any other argument value throws.
        if (livenessDetectionMode != 1) {
            // Mode 0 gets its own message; every other value besides 1 gets the generic one.
            if (livenessDetectionMode == 0) {
                throw new IllegalArgumentException("Do not support turnning off livenessDetection yet");
            }
            throw new IllegalArgumentException("Invalid livenessDetectionMode value");
        }

        if (pairVerificationMode < 0 || pairVerificationMode > 4) {
            throw new IllegalArgumentException(
                    "Invalid pair verification mode parameter: " + pairVerificationMode);
        }
        mPairVerificationMode = pairVerificationMode;
        mLivenessDetectionMode = livenessDetectionMode;

        // Only mode 1 gets past the check above, so the strategy is validated on every
        // construction.
        if (mLivenessDetectionMode != 0) {
            setLivenessDetectionStrategy(minPass, maxFail);
        }
    }

    /**
     * The sum is checked before each value, so (3,2) is refused for the sum even though 2 is a
     * valid maxFail on its own.
     */
    private void setLivenessDetectionStrategy(int minPass, int maxFail) {
        if (minPass + maxFail > MAX_LIVENESS_DETECTION_CNT) {
            throw new IllegalArgumentException("minPass + maxFail > " + MAX_LIVENESS_DETECTION_CNT);
        }
        setMinPass(minPass);
        setMaxFail(maxFail);
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    public int getLivenessDetectionMode() {
        return mLivenessDetectionMode;
    }

    public int getMaxFail() {
        return mMaxFail;
    }

    public int getMaxPreviewWidth() {
        return mMaxPreviewWidth;
    }

    public int getMinPass() {
        return mMinPass;
    }

    public int getPairVerificationMode() {
        return mPairVerificationMode;
    }

    public boolean isPreviewHorizontalFlip() {
        return mPreviewHorizontalFlip;
    }

    public boolean isPreviewVerticalFlip() {
        return mPreviewVerticalFlip;
    }

    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    public void setCameraPreviewFlip(boolean horizontalFlip, boolean verticalFlip) {
        mPreviewHorizontalFlip = horizontalFlip;
        mPreviewVerticalFlip  = verticalFlip;
    }

    /**
     * Writes straight into static ApplicationParameters fields, so the values apply process-wide
     * and outlive this object; nothing is checked here.
     */
    public void setImageProcessParameter(int cropWidth, int cropHeight,
                                         float cropwidthRatio, float verticalTopPercent,
                                         int preRotationDegree, boolean shouldFlip) {
        ApplicationParameters.FACE_IMAGE_CROP_WIDTH = cropWidth;
        ApplicationParameters.FACE_IMAGE_CROP_HEIGHT = cropHeight;
        ApplicationParameters.FACE_CROP_WIDTH_PERCENT = cropwidthRatio;
        ApplicationParameters.FACE_VERTICAL_TOP_PERCENT = verticalTopPercent;
        ApplicationParameters.PRE_ROTATION_DEGREE = preRotationDegree;
        ApplicationParameters.FACE_IMAGE_SHOULD_FLIP = shouldFlip;
    }

    /**
     * No check here, unlike the constructor: any int is stored.
     */
    public void setLivenessDetectionMode(int livenessDetectionMode) {
        mLivenessDetectionMode = livenessDetectionMode;
    }

    /**
     * Accepts 0..3; the sum limit with minPass is checked only by setLivenessDetectionStrategy,
     * not by this setter.
     */
    public void setMaxFail(int maxFail) {
        if (maxFail <= MAX_FAIL_UPPER_BOUDND && maxFail >= MAX_FAIL_LOWWER_BOUD) {
            mMaxFail = maxFail;
        } else {
            throw new IllegalArgumentException("invalid maxFail value: " + maxFail);
        }
    }

    public void setMaxPreviewWidth(int maxPreviewWidth) {
        mMaxPreviewWidth = maxPreviewWidth;
    }

    /**
     * The range check allows 1..4, but 1 is then refused with its own message, so only 2, 3 and 4
     * are accepted; 0 or 5 gets the invalid-value message.
     */
    public void setMinPass(int minPass) {
        if (minPass <= MIN_PASS_UPPER_BOUDND && minPass >= MIN_PASS_LOWWER_BOUD) {
            if (minPass < 2) {
                throw new IllegalArgumentException("donot support minPass less than 2 now");
            }
            mMinPass = minPass;
        } else {
            throw new IllegalArgumentException("invalid minPass value: " + minPass);
        }
    }

    /**
     * No range check here, unlike the constructor's 0..4.
     */
    public void setPairVerificationMode(int pairVerificationMode) {
        mPairVerificationMode = pairVerificationMode;
    }

    public void setUseBackCamera(boolean useBackCamera) {
        mUseBackCamera = useBackCamera;
    }

    public boolean useBackCamera() {
        return mUseBackCamera;
    }
}
