package com.zaltevio.face.utilities.configs;

/**
 * The facial action codes used across the SDK (the native verifier's numbering) and their
 * on-screen instruction text.
 */
public class FacialActionType {
  public static final int NORMAL = 0;
  public static final int MOUTH_OPEN = 1;
  public static final int MOUTH_CLOSE = 2;
  public static final int EYE_CLOSE = 3;
  public static final int EYE_OPEN = 4;
  /**
   * Head actions start at 51, so the codes are not contiguous; do not loop over 0..n to list them.
   */
  public static final int HEAD_LEFT = 51;
  public static final int HEAD_RIGHT = 52;
  public static final int HEAD_UP = 53;
  public static final int HEAD_DOWN = 54;

  /**
   * Any code not listed gives an empty string, not an exception, so an unknown action shows no
   * instruction.
   */
  public static String FacialActionTypeToString(int facialActionType) {
    switch (facialActionType) {
      case NORMAL:
        return "请正对屏幕";
      case MOUTH_OPEN:
        return "请张嘴";
      case MOUTH_CLOSE:
        return "请闭嘴";
      case EYE_CLOSE:
        return "请眨眼";
      case EYE_OPEN:
        return "请睁眼";
      case HEAD_LEFT:
        return "请向左转头";
      case HEAD_RIGHT:
        return "请向右转头";
      case HEAD_UP:
        return "请抬头";
      case HEAD_DOWN:
        return "请低头";
      default:
        return "";
    }
  }
}
