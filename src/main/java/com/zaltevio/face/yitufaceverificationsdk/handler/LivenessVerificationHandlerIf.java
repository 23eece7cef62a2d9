package com.zaltevio.face.yitufaceverificationsdk.handler;

import com.zaltevio.face.yitufaceverificationsdk.datatype.DetectionFrame;

import java.util.List;

/**
 * Result handler of LivenessDetectionFragment. Fail codes: 4 not the user, 8 timeout, 16 liveness
 * failed, 32 cancelled, 64 network error, 128 SDK error, 256 server error. onPairVerificationImg
 * follows success or fail with the session's images, session id and image signature.
 */
public interface LivenessVerificationHandlerIf {
  void onVerificationSuccess(float similarity, String explanation);

  /**
   * failCode is one of the listed codes, each a distinct power of two from 4 to 256.
   */
  void onVerificationFail(int failCode, float similarity, String explanation);

  /**
   * Comes after the success or fail callback, so the outcome is known before the images arrive.
   */
  void onPairVerificationImg(List<DetectionFrame> frames, String sessionId, String signature);
}
