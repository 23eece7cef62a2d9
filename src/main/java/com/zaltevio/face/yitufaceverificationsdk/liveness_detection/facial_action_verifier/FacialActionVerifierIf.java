/*
 * Contract for a facial-action verifier driven frame by frame. Frames go in through appendFrame,
 * while callers poll getFinalResult and the remaining time, and read the chosen action type and
 * the frames picked for identity verification.
 */
package com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier;

import com.zaltevio.face.nativecode.facial_action.ImageForVerifyConf;

public interface FacialActionVerifierIf {
  enum FacialActionVerificationState {
    /**
     * START, PASS, FAIL and NOT_SURE carry the same numbers as
     * FacialActionVerificationNativeState; TIME_OUT has no native counterpart.
     */
    START(0), PASS(1000), FAIL(1001), NOT_SURE(1002), TIME_OUT(1003);

    private int mFacialActionVerificationState;

    FacialActionVerificationState(int state) {
      mFacialActionVerificationState = state;
    }
  }

  void appendFrame(byte[] frameData, ImageForVerifyConf conf, int frameId, long capturedTime);

  long getTimeLeftInMilliSec();

  boolean isSetActionType();

  boolean isExpressionAction();

  boolean isPoseAction();

  void resetTimeLeftInMilliSec();

  int getFacialActionType();

  FacialActionVerificationState getFinalResult();

  byte[] getFrameForIdentyVerification(int index, boolean isLast);

  byte[] getInActionFrameForIdentyVerification(int index, boolean isLast);

  String getVerificationImageSignature();

  void saveFrame(byte[] frameData, ImageForVerifyConf conf, int frameId, long capturedTime, String
      dataPath);
}
