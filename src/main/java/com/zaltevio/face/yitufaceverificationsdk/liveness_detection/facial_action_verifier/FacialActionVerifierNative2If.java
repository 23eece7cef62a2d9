/*
 * Calls into the native verifier that FacialActionVerifierImpl2 wraps. Impl2 resets it on
 * construction, passes each frame to appendFrame and then reads the per-frame result. In START,
 * Impl2 asks for the next potential actions before setting the one to check. Frame retrieval, the
 * image signature and saving go straight through to it.
 */
package com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier;

import com.zaltevio.face.nativecode.facial_action.ImageForVerifyConf;

import java.util.List;

public interface FacialActionVerifierNative2If {
  void init(String iniFileContent);

  void reset();

  void restartSession();

  void appendFrame(byte[] frameData, ImageForVerifyConf imageForVerifyConf, int frameId,
                   long capturedTime);

  int getLastAppenedFaceResult();

  byte[] getFrameForIdentyVerification(int whichImage, boolean useDangerOption);

  byte[] getInActionFrameForIdentyVerification(int whichImage, boolean useDangerOption);

  String getVerificationImageSignature();

  FacialActionVerificationNativeState getFacialActionVerificationResult();

  void saveFrame(byte[] frameData, ImageForVerifyConf imageForVerifyConf, int frameId,
                 long capturedTime, String dataPath);

  /**
   * Actions the native side can check next; Impl2 matches them against its candidate list.
   */
  List<Integer> getNextPotentialActions();

  void setFacialActionType(int facialActionType);
}
