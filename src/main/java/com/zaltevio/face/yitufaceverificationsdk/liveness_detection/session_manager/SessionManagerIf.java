/*
 * Contract for a liveness session that hands out one facial action verifier per step, counts each
 * finished step as passed, failed or timed out, and reports whether those counts settle the
 * verdict.
 */
package com.zaltevio.face.yitufaceverificationsdk.liveness_detection.session_manager;

import com.zaltevio.face.yitufaceverificationsdk.datatype.LivenessVerificationResult;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierIf;

public interface SessionManagerIf {
  int totalStepNumber();

  int currentStepNumber();

  void destory();

  FacialActionVerifierIf getCurrentVerifier();

  FacialActionVerifierIf.FacialActionVerificationState getCurrentVerifierState();

  LivenessVerificationResult isLiveness();

  FacialActionVerifierIf nextFacialActionVerifier();

  int getNumberOfPassStep();
  int getNumberOfFailStep();
  int getNumberOfTimeoutStep();
}
