/*
 * Runs the frame loop of a facial-action check on its own thread. It takes each frame from the
 * shared FrameBuffer, feeds it to the session manager's current verifier, and then polls the
 * verifier's result. While that result is still START, it removes queued frames from the buffer.
 * It also counts frames per second, records per-frame timings through ResultWriter4Test and, when
 * a debug display is given, shows the FPS and append time there. An exception, an interruption or
 * a missing verifier ends the loop, after which the worker clears its references.
 */
package com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier;

import com.zaltevio.face.utilities.configs.ApplicationParameters;
import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.utilities.utils.Metric;
import com.zaltevio.face.yitufaceverificationsdk.activities.DisplayDebugInfoIf;
import com.zaltevio.face.yitufaceverificationsdk.backend.ResultWriter4Test;
import com.zaltevio.face.yitufaceverificationsdk.datatype.FrameBuffer;
import com.zaltevio.face.yitufaceverificationsdk.datatype.FrameData;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.session_manager.SessionManagerIf;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FacialActionVerificationWorker extends Thread {
  private static final String TAG = "FacialActionVerificationWorker";

  private FrameBuffer mDataBuffer;
  private SessionManagerIf mSessionManager;
  /**
   * Single-thread pool, so frame saves run one at a time outside this loop.
   */
  private ExecutorService mSaveFramePool;
  private int mFPSCount = 0;
  private int mFPS = 0;
  /**
   * Start of the current one-second FPS window.
   */
  private long mStart = System.currentTimeMillis();
  private long mCurrent;
  private DisplayDebugInfoIf mDisplayDebugInfoIf;

  public FacialActionVerificationWorker(SessionManagerIf sessionManagerIf,
                              FrameBuffer dataBuffer,
                              DisplayDebugInfoIf displayDebugInfoIf) {
    mSessionManager = sessionManagerIf;
    mDataBuffer = dataBuffer;
    mDisplayDebugInfoIf = displayDebugInfoIf;
  }

  @Override
  public void run() {
    FrameData frameData = null;
    FacialActionVerifierIf verifier;
    long startTime = 0, appendTimeCost = 0, endTime = 0;
    // The pool is created on the worker's own thread when run starts.
    mSaveFramePool = Executors.newFixedThreadPool(1);
    while (null != mDataBuffer && null != mSessionManager && !Thread.interrupted()) {
      try {
        frameData = mDataBuffer.take();
        // The verifier is fetched again for every frame, so one that the session manager swaps in
        // is used from the next frame on.
        verifier = mSessionManager.getCurrentVerifier();
        if (null != verifier) {
          mCurrent = System.currentTimeMillis();
          // refresh the FPS count once per second
          if ((mCurrent - mStart) > 1000) {
            mFPS = mFPSCount;
            mFPSCount = 0;
            mStart = mCurrent;
          } else {
            mFPSCount ++;
          }

          startTime = System.currentTimeMillis();

          // The save is handed to the pool with the same FrameData, so the append below does not
          // wait for it.
          if (ApplicationParameters.SAVE_IMAGE) {
            mSaveFramePool.submit(new SaveFrameWorker(verifier, frameData, "frames_processed"));
          }

          verifier.appendFrame(frameData.data, FrameData.sImageConfigForVerify,
              frameData.captureFrameId, frameData.capturedTime);

          endTime = System.currentTimeMillis();
          appendTimeCost = endTime - startTime;
          ResultWriter4Test.AppendActionAppendTimeCostPerFrame((int)(endTime - startTime));

          long startTimeForResult = System.currentTimeMillis();
          // This runs only while the result is START. While more than one frame is queued, drop is
          // retried until it succeeds, so at most one frame is removed per processed frame, and
          // none when one or fewer is queued.
          if (FacialActionVerifierIf.FacialActionVerificationState.START == verifier.getFinalResult()) {
            while (mDataBuffer.size() > 1) {
              boolean drop_res = mDataBuffer.drop();
              if (drop_res) {
                break;
              }
            }
          }
          long endTimeForResult = System.currentTimeMillis();
          ResultWriter4Test.AppendActionGetResultTimeCostPerFrame((int)(endTimeForResult - startTimeForResult));
          // FPS and the append time measured above are stored under the domain
          // "verify_debug_info", and that whole domain is shown.
          if (mDisplayDebugInfoIf != null) {
            Metric.insert("verify_debug_info", "FPS", mFPS + "");
            Metric.insert("verify_debug_info", "Per Frame", appendTimeCost + "ms");
            mDisplayDebugInfoIf.setDebugSpeedText(Metric.getDomainInfo("verify_debug_info"));
          }
        } else {
          // A null verifier ends the worker instead of waiting for one.
          LogUtil.e(TAG, "facial action verifier is null");
          break;
        }
      } catch (InterruptedException e) {
        LogUtil.w(TAG, "FacialActionVerificationWorker interrupted...");
        break;
      } catch (NullPointerException e) {
        LogUtil.w(TAG, "FacialActionVerificationWorker got a null pointer...");
        break;
      } catch (Exception e) {
        LogUtil.e(TAG, "FacialActionVerificationWorker exception...", e);
        break;
      }
    }
    LogUtil.w(TAG, "worker exit..." + Thread.currentThread().getId() + " this: " + this);
    // Clearing these also makes the loop condition false if run were entered again.
    mSessionManager = null;
    mDataBuffer = null;
    mDisplayDebugInfoIf = null;
    mSaveFramePool = null;
  }
}
