/*
 * Turns verification callbacks from the face-verification handler into calls on a
 * VerificationResultListener. The success and failure callbacks only store the score, the
 * explanation, an outcome flag and a mapped failure reason in fields. onPairVerificationImg then
 * collects the frame images and posts one listener call to the activity's UI thread, choosing
 * success or failure from those stored fields. The posted task reads the fields when it runs, so
 * the result callback must come before the image callback.
 */
package com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection;

import android.app.Activity;
import android.graphics.Bitmap;

import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.yitufaceverificationsdk.datatype.DetectionFrame;
import com.zaltevio.face.yitufaceverificationsdk.handler.LivenessVerificationHandlerIf;

import java.util.ArrayList;
import java.util.List;

public class VerificationResultListenerAdapter implements LivenessVerificationHandlerIf {
  private static final String TAG = "VerificationResultListenerAdapter";
  VerificationResultListener mVerificationResultListener;
  /**
   * Read only when isSuccess is false; it keeps its previous value, which is null before any
   * failure, when a fail code matches no case.
   */
  VerificationResultListener.VerificationFailReason mFailureReason;
  float mPairVerificationScore;
  String mScoreExplanation;
  boolean isSuccess;
  private Activity mActivity;

  public VerificationResultListenerAdapter(Activity activity,VerificationResultListener listener) {
    this.mVerificationResultListener = listener;
    this.mActivity = activity;
  }

  @Override
  public void onPairVerificationImg(List<DetectionFrame> frames,final String diff,final String
      bestValue) {
    // Holds each frame's image bytes in frame order; when frames is null the listener gets an
    // empty list.
    final List<byte[]> bitmaps = new ArrayList<>();
    if (mVerificationResultListener != null) {
      if (frames != null) {
        for (DetectionFrame detectionFrame : frames) {
          bitmaps.add(detectionFrame.image);
        }
      }
      // Listener callbacks run on the UI thread; the fields are read when the task runs, not when
      // it is posted.
      mActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The fragment reports success or failure first, then the images: both reach the
          // listener here, together.
          if (isSuccess) {
            mVerificationResultListener.onVerificationSuccess(mPairVerificationScore, diff, bitmaps,
                mScoreExplanation, bestValue);
          } else {
            mVerificationResultListener.onVerificationFail(mFailureReason, mPairVerificationScore,
                diff, bitmaps, mScoreExplanation);
          }
        }
      });
    } else {
      // With no listener the stored result and the images are dropped, and only this log line
      // remains.
      LogUtil.e(TAG, "错误: mVerificationResultListener = null");
    }
  }

  @Override
  public void onVerificationFail(int failCode, float similarity,String explation) {
    // Each case is a single bit value matched exactly, so a combined code such as 6 (2|4) matches
    // nothing and leaves mFailureReason unchanged.
    switch (failCode) {
      case 16:
        mFailureReason = VerificationResultListener.VerificationFailReason.活体检测失败;
        break;
      case 256:
        mFailureReason = VerificationResultListener.VerificationFailReason.服务器出错;
        break;
      case 4:
        mFailureReason = VerificationResultListener.VerificationFailReason.检测到的人脸不是用户本人;
        break;
      case 64:
        mFailureReason = VerificationResultListener.VerificationFailReason.网络出错;
        break;
      case 32:
        mFailureReason = VerificationResultListener.VerificationFailReason.检测过程被用户取消;
        break;
      case 128:
        mFailureReason = VerificationResultListener.VerificationFailReason.SDK内部错误;
        break;
      case 8:
        mFailureReason = VerificationResultListener.VerificationFailReason.检测超时;
        break;
      case 2:
        mFailureReason = VerificationResultListener.VerificationFailReason.检测过程中未出现人脸;
        break;
      case 1:
        mFailureReason = VerificationResultListener.VerificationFailReason.用户未注册;
        break;
    }
    mPairVerificationScore = similarity;
    mScoreExplanation = explation;
    isSuccess = false;
  }

  @Override
  public void onVerificationSuccess(float similarity,String explation) {
    mPairVerificationScore = similarity;
    mScoreExplanation = explation;
    // mFailureReason is not cleared here, because the image callback ignores it whenever isSuccess
    // is true.
    isSuccess = true;
  }
}
