package com.zaltevio.face.utilities.datatype;

/**
 * Outcome of one liveness action: its order and type, actionResult 0 pass / 1 fail, and the pair
 * verification result and score for its image.
 */
public class ActionResult {
  /**
   * Plain fields with Java defaults of 0, and actionResult 0 reads as a passed action.
   */
  public int actionOrder;
  public int actionType;
  public int actionResult;
  public int verifyResult;
  public double verifyScore;
}
