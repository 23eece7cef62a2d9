package com.zaltevio.face.nativecode.facial_action;

import com.zaltevio.face.utilities.utils.ImageUtil;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerificationNativeState;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierNative2If;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * STAND-IN for the native facial_action library (libfacial_action.so, reached through
 * FacialActionVerifierNativeWrapper2 / FacialActionVerifierForJava), which cannot be had. A plain
 * Java verifier that judges the requested action from simple statistics of the consecutive camera
 * preview frames (NV21, size from the ImageForVerifyConf) it is given:
 * <ul>
 * <li>face present: the luminance (Y plane) has a mean in [30, 225] and a standard deviation of at
 * least 12 (a uniform or black frame has no face);</li>
 * <li>position: the centroid of |Y - mean|, in fractions of the frame (0..1);</li>
 * <li>eye band: mean Y of rows 30-45 %, columns 25-75 %; mouth band: rows 65-80 %, columns
 * 35-65 %.</li>
 * </ul>
 * Once an action is set, the first 3 frames with a face are its baseline. Then: head left / right
 * (51/52) pass when the centroid moves 6 % of the width toward smaller / larger x, head up / down
 * (53/54) when it moves 6 % of the height toward smaller / larger y; a move of the same size the
 * other way fails. Blink (3) passes when the eye band brightens by 12 grey levels and comes back
 * within 6 of its baseline; eye open (4) when it darkens by 12; mouth open (1) when the mouth band
 * darkens by 12; mouth close (2) when it brightens by 12. 15 frames in a row without a face fail
 * the action. Before an action is set the state is NOT_SURE ("ready") while a face is present and
 * START otherwise. The identity images are the first baseline frame (front view) and the deciding
 * frame (in action), as grey JPEGs; their signature is the SHA-256 of both.
 */
public class FacialActionVerifierStandIn implements FacialActionVerifierNative2If {
  static final double POSE_THRESHOLD = 0.06;
  static final double EXPRESSION_THRESHOLD = 12;
  static final int BASELINE_FRAMES = 3;
  static final int MAX_FRAMES_WITHOUT_FACE = 15;
  private static final List<Integer> SUPPORTED_ACTIONS = Arrays.asList(1, 2, 3, 4, 51, 52, 53, 54);

  /** Statistics of one frame. */
  static final class FrameStats {
    boolean face;
    double cx;
    double cy;
    double eye;
    double mouth;
  }

  private int mActionType;
  private int mState = FacialActionVerificationNativeState.START;
  private boolean mLastFrameHasFace;
  private int mFramesWithoutFace;
  private int mBaselineCount;
  private double mBaseCx, mBaseCy, mBaseEye, mBaseMouth;
  private boolean mEyeWentUp;
  private byte[] mFrontFrame;
  private byte[] mInActionFrame;
  private int mFrameWidth;
  private int mFrameHeight;
  private int mAppendedFrames;

  @Override
  public void init(String modelPath) {
    restartSession();
  }

  @Override
  public synchronized void reset() {
    mActionType = 0;
    mState = FacialActionVerificationNativeState.START;
    mFramesWithoutFace = 0;
    mBaselineCount = 0;
    mBaseCx = mBaseCy = mBaseEye = mBaseMouth = 0;
    mEyeWentUp = false;
    mFrontFrame = null;
    mInActionFrame = null;
  }

  @Override
  public synchronized void restartSession() {
    reset();
    mLastFrameHasFace = false;
  }

  @Override
  public synchronized void appendFrame(byte[] frame, ImageForVerifyConf conf, int frameId,
                                       long capturedTime) {
    mAppendedFrames++;
    if (frame == null || conf == null) {
      return;
    }
    int width = conf.getImgWidth();
    int height = conf.getImgHeight();
    if (width <= 0 || height <= 0 || frame.length < width * height) {
      return;
    }
    FrameStats stats = measure(frame, width, height);
    mLastFrameHasFace = stats.face;
    if (mActionType == 0) {
      mState = stats.face ? FacialActionVerificationNativeState.NOT_SURE
          : FacialActionVerificationNativeState.START;
      return;
    }
    if (mState == FacialActionVerificationNativeState.PASS
        || mState == FacialActionVerificationNativeState.FAIL) {
      return;
    }
    if (!stats.face) {
      if (++mFramesWithoutFace >= MAX_FRAMES_WITHOUT_FACE) {
        decide(FacialActionVerificationNativeState.FAIL, frame, width, height);
      }
      return;
    }
    mFramesWithoutFace = 0;
    if (mBaselineCount < BASELINE_FRAMES) {
      if (mBaselineCount == 0) {
        mFrontFrame = Arrays.copyOf(frame, width * height);
        mFrameWidth = width;
        mFrameHeight = height;
      }
      mBaseCx += stats.cx / BASELINE_FRAMES;
      mBaseCy += stats.cy / BASELINE_FRAMES;
      mBaseEye += stats.eye / BASELINE_FRAMES;
      mBaseMouth += stats.mouth / BASELINE_FRAMES;
      mBaselineCount++;
      return;
    }
    int verdict = judge(stats);
    if (verdict != FacialActionVerificationNativeState.NOT_SURE) {
      decide(verdict, frame, width, height);
    }
  }

  /** Frames appended so far (lets a test feed preview frames one at a time). */
  public synchronized int getAppendedFrameCount() {
    return mAppendedFrames;
  }

  /** PASS, FAIL or NOT_SURE for the current action on one frame with a face. */
  int judge(FrameStats s) {
    double dx = s.cx - mBaseCx;
    double dy = s.cy - mBaseCy;
    double dEye = s.eye - mBaseEye;
    double dMouth = s.mouth - mBaseMouth;
    switch (mActionType) {
      case 51:
        return pose(-dx);
      case 52:
        return pose(dx);
      case 53:
        return pose(-dy);
      case 54:
        return pose(dy);
      case 3:
        if (dEye >= EXPRESSION_THRESHOLD) {
          mEyeWentUp = true;
        } else if (mEyeWentUp && Math.abs(dEye) <= EXPRESSION_THRESHOLD / 2) {
          return FacialActionVerificationNativeState.PASS;
        }
        return FacialActionVerificationNativeState.NOT_SURE;
      case 4:
        return dEye <= -EXPRESSION_THRESHOLD ? FacialActionVerificationNativeState.PASS
            : FacialActionVerificationNativeState.NOT_SURE;
      case 1:
        return dMouth <= -EXPRESSION_THRESHOLD ? FacialActionVerificationNativeState.PASS
            : FacialActionVerificationNativeState.NOT_SURE;
      case 2:
        return dMouth >= EXPRESSION_THRESHOLD ? FacialActionVerificationNativeState.PASS
            : FacialActionVerificationNativeState.NOT_SURE;
      default:
        return FacialActionVerificationNativeState.NOT_SURE;
    }
  }

  private static int pose(double towardRequested) {
    if (towardRequested >= POSE_THRESHOLD) {
      return FacialActionVerificationNativeState.PASS;
    }
    if (towardRequested <= -POSE_THRESHOLD) {
      return FacialActionVerificationNativeState.FAIL;
    }
    return FacialActionVerificationNativeState.NOT_SURE;
  }

  private void decide(int state, byte[] frame, int width, int height) {
    mState = state;
    mInActionFrame = Arrays.copyOf(frame, width * height);
    if (mFrontFrame == null) {
      mFrontFrame = mInActionFrame;
      mFrameWidth = width;
      mFrameHeight = height;
    }
  }

  /** The statistics described in the class comment, over every second pixel of every second row. */
  static FrameStats measure(byte[] frame, int width, int height) {
    FrameStats stats = new FrameStats();
    long sum = 0;
    long sumSq = 0;
    int n = 0;
    for (int y = 0; y < height; y += 2) {
      for (int x = 0; x < width; x += 2) {
        int v = frame[y * width + x] & 0xff;
        sum += v;
        sumSq += (long) v * v;
        n++;
      }
    }
    double mean = (double) sum / n;
    double std = Math.sqrt(Math.max(0, (double) sumSq / n - mean * mean));
    stats.face = mean >= 30 && mean <= 225 && std >= 12;
    double wSum = 0;
    double wx = 0;
    double wy = 0;
    for (int y = 0; y < height; y += 2) {
      for (int x = 0; x < width; x += 2) {
        double w = Math.abs((frame[y * width + x] & 0xff) - mean);
        wSum += w;
        wx += w * x;
        wy += w * y;
      }
    }
    stats.cx = wSum > 0 ? wx / wSum / width : 0.5;
    stats.cy = wSum > 0 ? wy / wSum / height : 0.5;
    stats.eye = bandMean(frame, width, height, 0.30, 0.45, 0.25, 0.75);
    stats.mouth = bandMean(frame, width, height, 0.65, 0.80, 0.35, 0.65);
    return stats;
  }

  private static double bandMean(byte[] frame, int width, int height, double top, double bottom,
                                 double left, double right) {
    long sum = 0;
    int n = 0;
    for (int y = (int) (height * top); y < (int) (height * bottom); y++) {
      for (int x = (int) (width * left); x < (int) (width * right); x++) {
        sum += frame[y * width + x] & 0xff;
        n++;
      }
    }
    return n == 0 ? 0 : (double) sum / n;
  }

  @Override
  public synchronized int getLastAppenedFaceResult() {
    return mLastFrameHasFace ? 1 : 0;
  }

  @Override
  public synchronized byte[] getFrameForIdentyVerification(int whichImage, boolean useDangerOption) {
    return toJpeg(mFrontFrame);
  }

  @Override
  public synchronized byte[] getInActionFrameForIdentyVerification(int whichImage,
                                                                   boolean useDangerOption) {
    return toJpeg(mInActionFrame);
  }

  private byte[] toJpeg(byte[] luminance) {
    if (luminance == null) {
      return null;
    }
    int[] argb = new int[mFrameWidth * mFrameHeight];
    for (int i = 0; i < argb.length; i++) {
      int v = luminance[i] & 0xff;
      argb[i] = 0xff000000 | (v << 16) | (v << 8) | v;
    }
    return ImageUtil.convertARGBDataToJpegByteArray(argb, mFrameWidth, mFrameHeight, 70);
  }

  @Override
  public synchronized String getVerificationImageSignature() {
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      if (mFrontFrame != null) {
        digest.update(mFrontFrame);
      }
      if (mInActionFrame != null) {
        digest.update(mInActionFrame);
      }
      StringBuilder hex = new StringBuilder();
      for (byte b : digest.digest()) {
        hex.append(String.format("%02x", b & 0xff));
      }
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public synchronized FacialActionVerificationNativeState getFacialActionVerificationResult() {
    return new FacialActionVerificationNativeState(mState);
  }

  @Override
  public void saveFrame(byte[] frame, ImageForVerifyConf conf, int frameId, long capturedTime,
                        String dataPath) {
    if (frame == null) {
      return;
    }
    try (FileOutputStream out = new FileOutputStream(dataPath)) {
      out.write(frame);
    } catch (IOException e) {
      // debug aid only, as in the native library
    }
  }

  @Override
  public synchronized List<Integer> getNextPotentialActions() {
    return mLastFrameHasFace ? new ArrayList<>(SUPPORTED_ACTIONS) : new ArrayList<Integer>();
  }

  @Override
  public synchronized void setFacialActionType(int facialActionType) {
    mActionType = facialActionType;
    mState = FacialActionVerificationNativeState.NOT_SURE;
    mBaselineCount = 0;
    mBaseCx = mBaseCy = mBaseEye = mBaseMouth = 0;
    mEyeWentUp = false;
    mFramesWithoutFace = 0;
  }
}
