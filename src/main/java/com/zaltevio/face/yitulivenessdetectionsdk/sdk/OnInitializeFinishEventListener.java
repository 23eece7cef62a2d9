package com.zaltevio.face.yitulivenessdetectionsdk.sdk;

/**
 * Told by LivenessDetectionSDK.init when the detection fragment is ready to be added (onFinish) or
 * could not be made (onFail).
 */
public interface OnInitializeFinishEventListener {
  void onFinish();

  /**
   * Called in place of onFinish, with the exception raised while making the fragment.
   */
  void onFail(Exception e);
}
