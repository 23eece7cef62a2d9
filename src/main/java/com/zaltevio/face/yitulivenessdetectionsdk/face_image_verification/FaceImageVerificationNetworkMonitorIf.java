package com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification;

/**
 * Round-trip times (ms) of a verification client's requests.
 */
public interface FaceImageVerificationNetworkMonitorIf {
  /**
   * Milliseconds of the latest request; set against getAverageRTT it shows a single slow round
   * trip.
   */
  long getLastRTT();

  long getAverageRTT();
}
