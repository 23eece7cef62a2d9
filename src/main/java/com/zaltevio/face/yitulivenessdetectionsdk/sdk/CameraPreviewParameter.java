package com.zaltevio.face.yitulivenessdetectionsdk.sdk;

/**
 * Camera preview settings of the SDK facade; the defaults are those of the fragment (front
 * camera, preview width up to 1280, 4:3, no flip).
 */
public class CameraPreviewParameter {
  private boolean mUseBackCamera = false;
  private int mMaxPreviewWidth = 1280;
  /**
   * 4.0f keeps this a float division, about 1.333; 4 / 3 would be integer division and give 1.
   */
  private float mAspectRatio = 4.0f / 3;
  private boolean mHorizontalFlip = false;
  private boolean mVerticalFlip = false;

  /**
   * There are no setters, so every instance carries the defaults above.
   */
  public CameraPreviewParameter() {
  }

  public boolean useBackCamera() {
    return mUseBackCamera;
  }

  public int getMaxPreviewWidth() {
    return mMaxPreviewWidth;
  }

  public float getAspectRatio() {
    return mAspectRatio;
  }

  public boolean isHorizontalFlip() {
    return mHorizontalFlip;
  }

  public boolean isVerticalFlip() {
    return mVerticalFlip;
  }
}
