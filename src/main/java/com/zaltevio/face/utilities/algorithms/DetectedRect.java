package com.zaltevio.face.utilities.algorithms;

import android.graphics.Rect;

/**
 * A detected face: its box in image pixels and the detector's confidence.
 */
public class DetectedRect {
  /**
   * Until the detector fills them, rect is null and score is 0.
   */
  public Rect rect;
  public float score;
}
