package com.zaltevio.face.nativecode.facial_action;

import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierNative2If;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierNativeFactory2If;

/**
 * STAND-IN for FacialActionVerifierNativeFactoryWrapper2 (which needs the native facial_action
 * library): hands out one shared FacialActionVerifierStandIn, as the native factory shares its one
 * native verifier.
 */
public class FacialActionVerifierStandInFactory implements FacialActionVerifierNativeFactory2If {
  private static FacialActionVerifierStandIn sVerifier;

  @Override
  public synchronized FacialActionVerifierNative2If createFacialActionVerifier() {
    if (sVerifier == null) {
      sVerifier = new FacialActionVerifierStandIn();
      sVerifier.init(null);
    }
    return sVerifier;
  }

  @Override
  public synchronized void restartSession() {
    if (sVerifier != null) {
      sVerifier.restartSession();
    }
  }
}
