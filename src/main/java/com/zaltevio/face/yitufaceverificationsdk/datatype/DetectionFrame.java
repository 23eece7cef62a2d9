package com.zaltevio.face.yitufaceverificationsdk.datatype;

/**
 * One JPEG image taken during a liveness action: imageType 2 is the front view, 1 the in-action
 * view.
 */
public class DetectionFrame {
  public int actionOrder;
  public int actionType;
  public boolean actionSucc;
  public byte[] image;
  /**
   * Only 1 and 2 have a meaning; the default 0 is neither view.
   */
  public int imageType;
}
