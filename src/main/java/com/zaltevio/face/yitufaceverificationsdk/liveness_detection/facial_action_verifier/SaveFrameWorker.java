/*
 * Hands one captured frame and a data path to the verifier's saveFrame. The verification worker
 * submits it to a single-thread pool when SAVE_IMAGE is set. Any exception from the save is logged
 * with the frame id and not rethrown, so a failed save does not reach the verification loop.
 */
package com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier;

import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.yitufaceverificationsdk.datatype.FrameData;

public class SaveFrameWorker extends Thread {
    private static final String TAG = "SaveFrameWorker";

    private FrameData mFrameData;
    private FacialActionVerifierIf mVerifier;

    private String mDataPath;

    public SaveFrameWorker(FacialActionVerifierIf verifier, FrameData frameData, String dataPath) {
        mFrameData = frameData;
        mVerifier = verifier;
        mDataPath = dataPath;
    }

    @Override
    public void run() {
        // With a null verifier, nothing is saved and nothing is logged.
        if (null != mVerifier) {
            setPriority(MIN_PRIORITY);
            try {
                mVerifier.saveFrame(mFrameData.data, FrameData.sImageConfigForVerify,
                        mFrameData.captureFrameId, mFrameData.capturedTime, mDataPath);
            } catch (Exception e) {
                LogUtil.e(TAG, "failed to save frame, frame id: " + mFrameData.captureFrameId, e);
            }
        }
    }
}
