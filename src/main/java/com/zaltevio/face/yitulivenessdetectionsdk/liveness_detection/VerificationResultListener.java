package com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection;

import java.util.List;

/**
 * The host's listener for a liveness / identity verification session. Both callbacks run on the
 * UI thread and carry the session's JPEG images (front and in-action view of every action).
 */
public interface VerificationResultListener {
  enum VerificationFailReason {
    /**
     * The names are the reason text itself; renaming or reordering them changes name() and
     * ordinal() for every caller comparing them.
     */
    活体检测失败, 服务器出错, 检测到的人脸不是用户本人, 网络出错, 检测过程被用户取消, SDK内部错误, 检测超时, 检测过程中未出现人脸, 用户未注册
  }

  void onVerificationSuccess(float confidence, String sessionId, List<byte[]> imageBytes,
                             String explanation, String imageSignature);

  void onVerificationFail(VerificationFailReason reason, float confidence, String sessionId,
                          List<byte[]> imageBytes, String explanation);
}
