package com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification;

/**
 * Outcome of a session's face comparison: the server's pair_verify_result and similarity (0-100).
 */
public class FaceImageVerificationResult {
  public int result;
  /**
   * On a 0-100 scale, not 0-1; divide by 100 for a fraction.
   */
  public double similarity;
}
