/*
 * Declares how a liveness detector is configured: image cropping and rotation, a listener that
 * receives verification results, and a face-image verification client with its parameter.
 * Implementations receive these through separate setters, and the listener setter documents its
 * own ordering requirement relative to the others.
 */
package com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection;

import com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification.FaceImageVerificationClientIf;
import com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification.FaceImageVerificationParameter;
import com.zaltevio.face.yitulivenessdetectionsdk.sdk.ImageProcessParameter;

/**
 * 该类是活体检测的接口
 */
public interface LivenessDetectorIf {
  /**
   *@param imageParameter 图片剪切类型，旋转角度，以及剪切的边距大小
   */
  void setImageProcessParameter(ImageProcessParameter imageParameter);

  /**
   * 参数设置成功才能设置VerificationResultListener，否则还是会该VerificationResultListener中的回调上报错误
   * 保证先设置其他参数，再设置VerificationResultListener
   *
   * @param verificationResultListener VerificationResultListener的一个实现
   * @throws java.lang.RuntimeException 参数设置失败或者参数为null
   */
  void setVerificationResultListener(
      VerificationResultListener verificationResultListener);

  /**
   * The comparison client and its parameter arrive together in one call, so an implementation
   * never holds a client without the parameter that goes with it.
   */
  void setFaceImageVerificationHandler(FaceImageVerificationClientIf faceImageVerificationHandler,
                                FaceImageVerificationParameter parameter);
}
