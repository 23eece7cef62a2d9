package com.zaltevio.face.databaseimagesdk.fanpaizhao;

import com.zaltevio.face.utilities.algorithms.DetectedRect;

/**
 * Receives an ID-card capture from CaptureDatabaseImageFragment: the JPEG and the face found on it,
 * or null when the image was rejected (no face, face too small or on the wrong side).
 */
public interface OnDatabaseImageCapturedEventListener {
  /**
   * Check faceRect for null before using it, since null marks a rejected capture.
   */
  void OnDatabaseImageCaptured(byte[] imageData, DetectedRect faceRect);
}
