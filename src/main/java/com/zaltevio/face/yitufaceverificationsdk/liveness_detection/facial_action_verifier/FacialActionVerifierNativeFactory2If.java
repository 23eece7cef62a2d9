/*
 * Creates native verifier instances and restarts the native session.
 */
package com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier;

public interface FacialActionVerifierNativeFactory2If {

  FacialActionVerifierNative2If createFacialActionVerifier();

  void restartSession();
}
