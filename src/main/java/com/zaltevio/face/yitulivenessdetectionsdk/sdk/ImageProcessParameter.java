/*
 * Holds image-processing settings as an immutable value: a horizontal flip flag, the crop width as
 * a fraction of the frame, the vertical face offset, and a pre-rotation angle. The constructor
 * rejects out-of-range values with IllegalArgumentException and only logs a warning when the
 * offset would push the face box past the image.
 */
package com.zaltevio.face.yitulivenessdetectionsdk.sdk;

import com.zaltevio.face.utilities.utils.LogUtil;

public class ImageProcessParameter {
  private static final String TAG = "YituImageParameter";
  private float cropWidthPercent;
  private float verticalOffsetPercent;
  private int preRotationDegree;
  private boolean shouldFlip;

  /**
   *
   * @param shouldFlip 返回图片之前是否需要左右翻转。默认为false。
   * @param cropWidthPercent 人脸图像宽占检测图像宽的百分比。
   * @param verticalOffsetPercent 人脸框居中后，在此基础上上下的偏移比例（相对于剪切后图像的长度）。
   * @param preRotationDegree 图片预旋转角度。
   */
  public ImageProcessParameter(boolean shouldFlip,
                               float cropWidthPercent,
                               float verticalOffsetPercent,
                               int preRotationDegree) {
    // Accepts the range (0, 1]: 0.9 and 1 pass, while 0 and 1.2 throw.
    if (cropWidthPercent <= 0 || cropWidthPercent > 1) {
      throw new IllegalArgumentException("cropWidthPercent应当在[0,1)区间");
    }

    // Accepts the closed range [0, 1].
    if (verticalOffsetPercent < 0 || verticalOffsetPercent > 1) {
      throw new IllegalArgumentException("verticalOffsetPercent应当在(0,1]区间");
    }

    // Only right-angle rotations are accepted, so a value such as 45 throws.
    switch (preRotationDegree) {
      case 0:
      case 90:
      case 180:
      case 270:
        break;
      default:
        throw new IllegalArgumentException("preRotationDegree 应当是 0 90 180 270");
    }

    // Compares the side margin with half the offset. For crop 0.9 the margin is (1 − 0.9) / 2 =
    // 0.05; an offset of 0.2 gives 0.1 > 0.05, so it warns but still builds the object.
    if ((1 - cropWidthPercent)/2 < verticalOffsetPercent/2) {
      LogUtil.w(TAG, "verticalOffsetPercent太大，人脸框超出图片范围");
    }

    this.shouldFlip = shouldFlip;
    this.cropWidthPercent = cropWidthPercent;
    this.verticalOffsetPercent = verticalOffsetPercent;
    this.preRotationDegree = preRotationDegree;
  }

  public float getCropWidthPercent() {
    return cropWidthPercent;
  }

  public int getPreRotationDegree() {
    return preRotationDegree;
  }

  public float getVerticalOffsetPercent() {
    return verticalOffsetPercent;
  }

  public boolean isShouldFlip() {
    return shouldFlip;
  }
}
