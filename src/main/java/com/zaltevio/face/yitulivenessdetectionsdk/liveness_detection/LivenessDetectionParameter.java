package com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection;

/**
 * Liveness strategy of the SDK facade: how many actions must pass and how many may fail (their sum
 * at most 4, minPass at least 2, as the fragment's own parameter requires).
 */
public class LivenessDetectionParameter {
  private final int mMinPass;
  private final int mMaxFail;

  public LivenessDetectionParameter(int minPass, int maxFail) {
    // Allowed pairs: minPass 2 with maxFail 0-2, 3 with 0-1, 4 with 0. For example (3, 2) sums to
    // 5 and throws.
    if (minPass < 2 || maxFail < 0 || minPass + maxFail > 4) {
      throw new IllegalArgumentException("minPass: " + minPass + ", maxFail: " + maxFail);
    }
    mMinPass = minPass;
    mMaxFail = maxFail;
  }

  public int getMinPass() {
    return mMinPass;
  }

  public int getMaxFail() {
    return mMaxFail;
  }
}
