/*
 * Read-only settings for pair verification: a count, a type and a true-negative rate kept as a
 * string.
 */
package com.zaltevio.face.yitufaceverificationsdk.datatype;

public class PairVerificationConfig {
    /**
     * Values 1 and 2 for the pairVerificationType argument.
     */
    public static int SINGLE_IMG_CROSS_VERIFY = 1;
    public static int TRIPLE_IMG_CROSS_VERIFY = 2;

    private int mPairVerificationNum;
    private int mPairVerificationType;
    private String mTrueNegativeRate;

    public PairVerificationConfig(int pairVerificationNum, int pairVerificationType, String trueNegativeRate){
        mPairVerificationNum = pairVerificationNum;
        mPairVerificationType = pairVerificationType;
        // A null rate becomes the string "99.99"; no other value is checked.
        mTrueNegativeRate = trueNegativeRate == null ? "99.99" : trueNegativeRate;
    }

    public int getPairVerificationNum() {
        return mPairVerificationNum;
    }

    public int getPairVerificationType() {
        return mPairVerificationType;
    }

    public String getTrueNegativeRate() {
        return mTrueNegativeRate;
    }
}
