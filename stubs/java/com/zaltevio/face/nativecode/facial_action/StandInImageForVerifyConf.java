package com.zaltevio.face.nativecode.facial_action;

/**
 * STAND-IN for the native facial_action library's ImageForVerifyConf (libfacial_action.so cannot be
 * had): the same settings held in Java fields, no native memory. Used by VerificationManager when
 * LivenessDetectionFragment could not load the library.
 */
public class StandInImageForVerifyConf extends ImageForVerifyConf {
  private int mImgWidth;
  private int mImgHeight;
  private int mTargetWidth;
  private int mTargetHeight;
  private float mHorizontalPercent;
  private float mVerticalOffset;
  private int mHorizontalMargin;
  private int mPreRotationDegree;
  private boolean mShouldFlip;

  public StandInImageForVerifyConf(int imgWidth, int imgHeight, int targetWidth, int targetHeight,
                                   float horizontalPercent, float verticalOffset,
                                   int horizontalMargin, int preRotationDegree,
                                   boolean shouldFlip) {
    super(0, false);
    mImgWidth = imgWidth;
    mImgHeight = imgHeight;
    mTargetWidth = targetWidth;
    mTargetHeight = targetHeight;
    mHorizontalPercent = horizontalPercent;
    mVerticalOffset = verticalOffset;
    mHorizontalMargin = horizontalMargin;
    mPreRotationDegree = preRotationDegree;
    mShouldFlip = shouldFlip;
  }

  @Override public void setImgWidth(int value) { mImgWidth = value; }
  @Override public int getImgWidth() { return mImgWidth; }
  @Override public void setImgHeight(int value) { mImgHeight = value; }
  @Override public int getImgHeight() { return mImgHeight; }
  @Override public void setTargetWidth(int value) { mTargetWidth = value; }
  @Override public int getTargetWidth() { return mTargetWidth; }
  @Override public void setTargetHeight(int value) { mTargetHeight = value; }
  @Override public int getTargetHeight() { return mTargetHeight; }
  @Override public void setHorizontalPercent(float value) { mHorizontalPercent = value; }
  @Override public float getHorizontalPercent() { return mHorizontalPercent; }
  @Override public void setVerticalOffset(float value) { mVerticalOffset = value; }
  @Override public float getVerticalOffset() { return mVerticalOffset; }
  @Override public void setHorizontalMargin(int value) { mHorizontalMargin = value; }
  @Override public int getHorizontalMargin() { return mHorizontalMargin; }
  @Override public void setPreRotationDegree(int value) { mPreRotationDegree = value; }
  @Override public int getPreRotationDegree() { return mPreRotationDegree; }
  @Override public void setShouldFlip(boolean value) { mShouldFlip = value; }
  @Override public boolean getShouldFlip() { return mShouldFlip; }
}
