package com.zaltevio.face.utilities.algorithms;

/**
 * Result of one illumination check of ImageIlluminationClassifier: the measured score and whether
 * the problem it checks for (strong, dark or uneven light) is present (POSITIVE) or not.
 */
public class IlluminationResult {
  public enum IllumLabel {
    POSITIVE, NEGATIVE
  }

  public double score;
  /**
   * null until the classifier sets it.
   */
  public IllumLabel label;
}
