/*
 * Adapts the native verifier to the interface used by the liveness code: a nonzero Init status
 * becomes an exception, captured native frames become encoded byte arrays, and the native int
 * vector becomes a Java list. Frame-fetching methods take a native frame, read its size and
 * pixels, encode them, then free the native pixel buffer before returning. The current action type
 * is mirrored in a field so it can be read back without a native call, and null input frames are
 * logged and skipped instead of reaching native code.
 */
package com.zaltevio.face.nativecode.facial_action;

import com.zaltevio.face.utilities.configs.ApplicationParameters;
import com.zaltevio.face.utilities.utils.ImageUtil;
import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerificationNativeState;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierNative2If;

import java.util.ArrayList;
import java.util.List;

/**
 * 面部动作识别Native库包装
 */
public class FacialActionVerifierNativeWrapper2 implements FacialActionVerifierNative2If {

    private static String TAG = "FacialActionVerifierNativeWrapper2";

    /**
     * The single native verifier this adapter forwards to; it is neither created nor deleted here.
     */
    private FacialActionVerifierForJava mNativeVerifier;

    /**
     * Last value passed to setFacialActionType; 0 until the first call.
     */
    private int mCurrentFacialActionType;

    public FacialActionVerifierNativeWrapper2(FacialActionVerifierForJava verifier) {
        mNativeVerifier = verifier;
    }

    @Override
    public void init(String configFilePath) {
        // Any nonzero status, for example rtn 3, raises IllegalArgumentException whose message
        // includes the path and the status.
        int rtn = mNativeVerifier.Init(configFilePath);
        if (0 != rtn) {
            throw new IllegalArgumentException("错误的位置: " + configFilePath + ", rtn: " + rtn);
        }

    }

    @Override
    public byte[] getFrameForIdentyVerification(int outQuality, boolean sqaureFrame) {
        long start = System.currentTimeMillis();
        FacialActionCapturedFrame frame = mNativeVerifier
                .GetFrameForIdentityVerification(70, outQuality,
                        sqaureFrame);
        int width = (int) frame.getWidth();
        int height = frame.getHeight();

        // Converts the ARGB pixels of width by height with 70 as the last argument; getImage runs
        // before freePixels, which releases the native pixel buffer.
        byte[] image = ImageUtil.convertARGBDataToJpegByteArray(frame.getImage(), width, height, 70);
        frame.freePixels();
        return image;
    }


    @Override
    public byte[] getInActionFrameForIdentyVerification(int outQuality, boolean sqaureFrame) {
        long start = System.currentTimeMillis();
        FacialActionCapturedFrame frame = mNativeVerifier
                .GetInActionFrameForIdentityVerification(70, outQuality,
                        sqaureFrame);
        int width = (int) frame.getWidth();
        int height = frame.getHeight();

        // Same fetch, encode and free sequence as getFrameForIdentyVerification, but for the
        // in-action frame.
        byte[] image = ImageUtil.convertARGBDataToJpegByteArray(frame.getImage(), width, height, 70);
        frame.freePixels();
        return image;
    }

    @Override
    public String getVerificationImageSignature() {
        return mNativeVerifier.GetVerificationImageSignature();
    }


    @Override
    public void appendFrame(byte[] frame, ImageForVerifyConf conf, int sessionId, long timestamp) {
        // Quality is passed as 70 and saving follows the global SAVE_IMAGE setting.
        if (null != frame) {
            mNativeVerifier.AppendFrame(frame, conf, sessionId, timestamp, 70,
                    ApplicationParameters.SAVE_IMAGE);
        } else {
            LogUtil.w(TAG, "The appendFrame data string is null");
        }
    }

    @Override
    public void saveFrame(byte[] frame, ImageForVerifyConf conf, int sessionId, long timestamp,
                          String filename) {
        // Only a non-null frame reaches native code; a null one is logged as a warning.
        if (null != frame) {
            mNativeVerifier
                    .SaveFrame(frame, conf, sessionId, timestamp, filename);
        } else {
            LogUtil.w(TAG, "The saveFrame data string is null");
        }
    }

    public int getFacialActionType() {
        return mCurrentFacialActionType;
    }

    @Override
    public void setFacialActionType(int facialActionType) {
        // The native call comes first, so if it throws, the cached type keeps its previous value.
        mNativeVerifier.SetFacialActionType(facialActionType);
        mCurrentFacialActionType = facialActionType;
    }

    @Override
    public void restartSession() {
        mNativeVerifier.RestartSession();
    }

    @Override
    public List<Integer> getNextPotentialActions() {
        // Copies each element into a Java list so callers never touch the native vector; an empty
        // native vector gives an empty list.
        List<Integer> result = new ArrayList<>();
        VectorInt vectorInt = mNativeVerifier.GetNextPotentialActions();
        for (int i = 0; i < vectorInt.size(); ++i) {
            result.add(vectorInt.get(i));
        }
        return result;
    }

    @Override
    public void reset() {
        mNativeVerifier.Reset();
    }


    @Override
    public int getLastAppenedFaceResult() {
        // Returns the native code unchanged.
        return mNativeVerifier.GetLastAppendedFaceResult();
    }

    @Override
    public FacialActionVerificationNativeState getFacialActionVerificationResult() {
        double start = System.currentTimeMillis();
        // Wraps the native integer result in a state object.
        return new FacialActionVerificationNativeState(mNativeVerifier.GetFacialActionVerificationResult());
    }
}
