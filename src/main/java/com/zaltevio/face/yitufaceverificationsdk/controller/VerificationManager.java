/*
 * Receives camera preview frames, drops the first few, and puts the rest into a frame buffer that
 * a worker thread checks against facial-action verifiers owned by a session manager. onStart
 * creates the buffer, the session manager, an inner session thread and the worker. onStop
 * interrupts both threads and clears the shared fields, so onStart must run before frames are
 * useful and before onStop. The inner thread polls the session manager, waiting up to 100 ms each
 * time on a semaphore it shares with that manager. When an action concludes, the thread collects
 * verification images, counts passes, may submit images for pair verification, moves to the next
 * verifier and drives UI and audio through the status handler. When no actions remain, or liveness
 * detection is off, it ends the pair-verification session, turns backend status and similarity
 * into one result code, and reports it.
 */
package com.zaltevio.face.yitufaceverificationsdk.controller;

import static com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierIf.FacialActionVerificationState.FAIL;
import static com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierIf.FacialActionVerificationState.NOT_SURE;
import static com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierIf.FacialActionVerificationState.PASS;
import static com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierIf.FacialActionVerificationState.START;
import static com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierIf.FacialActionVerificationState.TIME_OUT;

import android.hardware.Camera;
import android.widget.TextView;

import com.zaltevio.camerasdk.CameraManager;
import com.zaltevio.face.nativecode.facial_action.ImageForVerifyConf;
import com.zaltevio.face.nativecode.facial_action.StandInImageForVerifyConf;
import com.zaltevio.face.utilities.configs.ApplicationParameters;
import com.zaltevio.face.utilities.configs.FacialActionType;
import com.zaltevio.face.utilities.datatype.ActionResult;
import com.zaltevio.face.utilities.datatype.UserInfo;
import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.yitufaceverificationsdk.activities.StatusHandlerIf;
import com.zaltevio.face.yitufaceverificationsdk.backend.FacePairVerifierClientIf;
import com.zaltevio.face.yitufaceverificationsdk.backend.ResultWriter4Test;
import com.zaltevio.face.yitufaceverificationsdk.datatype.DetectionFrame;
import com.zaltevio.face.yitufaceverificationsdk.datatype.FrameBuffer;
import com.zaltevio.face.yitufaceverificationsdk.datatype.FrameData;
import com.zaltevio.face.yitufaceverificationsdk.datatype.LivenessVerificationResult;
import com.zaltevio.face.yitufaceverificationsdk.fragment.LivenessDetectionFragment;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerificationWorker;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierIf;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierIf.FacialActionVerificationState;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierNativeFactory2If;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.session_manager.SessionManagerIf;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.session_manager.SessionManagerImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * The camera manager calls onPreviewFrame on its own thread, while the inner SessionManagerThread
 * reads and writes the counters and lists below; of these fields only mPairVerificationPassed is
 * volatile.
 */
public class VerificationManager implements CameraManager.CameraPreviewDataCallback {

    private static String TAG = "yituVerificationManager";

    StatusHandlerIf mStatusHandler = null;

    private LivenessDetectionFragment mContext;

    private FacialActionVerifierNativeFactory2If mFacialActionVerifierNativeFactory;
    private FacePairVerifierClientIf mFacePairVerifierClient;
    private String mUserId4PairVerification;
    private String mCitizenId4PairVerification;
    private String mUserName4PairVerification;
    private boolean mUseBackCamera;
    /**
     * Read only in updateUISessionEnded when liveness detection is disabled: a value below
     * mMaxPairVerificationCnt gives result code 2, otherwise 0.
     */
    private volatile int mPairVerificationPassed = 0;
    /**
     * Counts concluded actions whose images were sent to pairVerify; sending stops once it reaches
     * mMaxPairVerificationCnt, so a maximum of 0 means no action is ever submitted.
     */
    private int mPairVerificationCnt = 0;
    private int mMaxPairVerificationCnt = 0;
    SessionManagerIf mSessonManager;
    private FrameBuffer mFrameBuffer;
    private SessionManagerThread mSessionManagerThread;
    private Thread mSessionManagerThreadPool;
    // 显示活体检测时间的控件
    private TextView mDebugTimeUsedText;
    private List<ActionResult> mActionResults = new ArrayList<>();

    private final int mMinLivenessDetectionPassCnt;
    private final int mMaxLivenessDetectionFailCnt;
    private final boolean mlivenessDetectionEnabled;
    /**
     * One-permit semaphore handed to SessionManagerImpl; the session thread calls tryAcquire with
     * a 100 ms timeout, so its loop runs at least about every 100 ms whether or not a permit is
     * released.
     */
    private Semaphore mNotifier;

    /**
     * Incremented once for each action whose concluded state is PASS.
     */
    private Integer mLivenessDetectionPassCnt = 0;

    /**
     * Reset in onStart; used as both the frame id and the capture id of each preview frame, and
     * also to skip the first frames of a session.
     */
    private int mReceivedFrameCount = 0;

    private UserInfo mUserInfo;

    /**
     * Only stores configuration; no thread or buffer exists until onStart. The semaphore starts
     * with one permit, so the first wait in the session loop returns at once.
     */
    public VerificationManager(LivenessDetectionFragment activity, FacialActionVerifierNativeFactory2If sessionManagerFactory, FacePairVerifierClientIf facePairVerifierClient,
    boolean useBackCamera, int maxPairVerificationCnt, boolean livenessDetectionEnabled, int minLivenessDetectionPasstCnt, int maxLivenessDetectionFailCnt) {
        mContext = activity;
        mFacialActionVerifierNativeFactory = sessionManagerFactory;
        mFacePairVerifierClient = facePairVerifierClient;
        mUseBackCamera = useBackCamera;
        mNotifier = new Semaphore(1);
        mPairVerificationPassed = 0;
        mPairVerificationCnt = 0;
        mMaxPairVerificationCnt = maxPairVerificationCnt;
        mMinLivenessDetectionPassCnt = minLivenessDetectionPasstCnt;
        mMaxLivenessDetectionFailCnt = maxLivenessDetectionFailCnt;
        mlivenessDetectionEnabled = livenessDetectionEnabled;
        mLivenessDetectionPassCnt = 0;
    }

    private void endSession(LivenessVerificationResult livenessVerificationResult) {
        // Passes 1 to the backend only for IS_LIVENESS and 0 for every other result, null
        // included; a RuntimeException is only logged, so the caller goes on and still reads the
        // pair-verification status.
        try {
            mFacePairVerifierClient.endPairVerificationSession(livenessVerificationResult == LivenessVerificationResult.IS_LIVENESS? 1:0);
        }
        catch (RuntimeException e) {
            LogUtil.w(TAG, "end session" + e);
        }
    }

    /**
     * 图片内容二进制
     */
    private float sendImageContentForPairVerification(List<DetectionFrame> images) {
        try {
            // Uses the ids set by setPairVerification, which therefore must be called before the
            // first action concludes. A RuntimeException is logged and swallowed so one failed
            // submission does not end the session thread.
            mFacePairVerifierClient.pairVerify(mUserId4PairVerification, mCitizenId4PairVerification, mUserName4PairVerification, images, null);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, e.toString());
        }

        float similarityValue = -1.0f;
        return similarityValue;
    }


    /**
     * A null argument is ignored, so a view set earlier stays in place.
     */
    public void setDebugTimeUsedText(TextView debugTimeUsedText) {
        if (debugTimeUsedText != null) {
            mDebugTimeUsedText = debugTimeUsedText;
        }
    }

    /**
     * userInfo must be non-null; the whole object is also kept and later passed to
     * onFacialVerificationFinish together with the final result.
     */
    public void setPairVerification(UserInfo userInfo) {
        mUserInfo = userInfo;
        mUserId4PairVerification = userInfo.getUserId();
        mCitizenId4PairVerification = userInfo.getCitizenId();
        mUserName4PairVerification = userInfo.getUserName();
    }

    public void setStatusHandler(StatusHandlerIf statusHandler) {
        mStatusHandler = statusHandler;
    }

    public void calculateImageCropConfig(CameraManager.CameraProxy camera) {
        // The preview size is read on the calling camera thread, but the static config is assigned
        // later on the UI thread. Until that assignment lands, onPreviewFrame keeps finding it
        // null, calls this again and drops each of those frames.
        final Camera.Size preSize = camera.getParameters().getPreviewSize();
        this.mContext.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shared static state: every later frame is cropped with this preview size until
                // something clears it.
                // Without the native library the configuration is held in Java (stand-in).
                FrameData.sImageConfigForVerify = !LivenessDetectionFragment.isNativeLibraryLoaded()
                        ? new StandInImageForVerifyConf(preSize.width,
                        preSize.height, ApplicationParameters.FACE_IMAGE_CROP_WIDTH,
                        ApplicationParameters.FACE_IMAGE_CROP_HEIGHT,
                        ApplicationParameters.FACE_CROP_WIDTH_PERCENT,
                        ApplicationParameters.FACE_VERTICAL_TOP_PERCENT,
                        ApplicationParameters.PRE_ROTATION_DEGREE,
                        ApplicationParameters.HORIZONTAL_WHITE_MARGIN,
                        ApplicationParameters.FACE_IMAGE_SHOULD_FLIP)
                        : new ImageForVerifyConf(preSize.width,
                        preSize.height, ApplicationParameters.FACE_IMAGE_CROP_WIDTH,
                        ApplicationParameters.FACE_IMAGE_CROP_HEIGHT,
                        ApplicationParameters.FACE_CROP_WIDTH_PERCENT,
                        ApplicationParameters.FACE_VERTICAL_TOP_PERCENT,
                        ApplicationParameters.PRE_ROTATION_DEGREE,
                        ApplicationParameters.HORIZONTAL_WHITE_MARGIN,
                        ApplicationParameters.FACE_IMAGE_SHOULD_FLIP);
            }
        });
    }

    @Override
    public void onPreviewFrame(byte[] data, CameraManager.CameraProxy camera, int cameraId) {
        // A new FrameData is built for each callback before the skip checks, so frames that are
        // skipped still consume a frame id.
        FrameData frame = new FrameData();
        frame.data = data;
        frame.frameId = mReceivedFrameCount;
        frame.captureFrameId = mReceivedFrameCount;
        frame.capturedTime = System.currentTimeMillis();

        mReceivedFrameCount++;
        // Example: the first callback gets frame id 0 and moves the count to 1, so ids 0 to 8 are
        // dropped and id 9, when the count becomes 10, is the first frame that goes on.
        if (mReceivedFrameCount < 10) {
            // 过滤前面缓冲帧
            return;
        }
        // Frames that arrive before the crop configuration exists only trigger its calculation and
        // are discarded.
        if (FrameData.sImageConfigForVerify == null) {
            calculateImageCropConfig(camera);
            return;
        }

        try {
            // With SAVE_IMAGE the current verifier is stored alongside the frame. The
            // NullPointerException catch covers callbacks that arrive before onStart or after
            // onStop, when the buffer or the session manager is null.
            if (ApplicationParameters.SAVE_IMAGE) {
                mFrameBuffer.put(frame, mSessonManager.getCurrentVerifier());
            } else {
                mFrameBuffer.put(frame, null);
            }
        } catch (NullPointerException e1) {
            LogUtil.e(TAG, "fialed to put to frame buffer");
        }
        return;
    }

    /**
     * Order matters: the buffer must exist before SessionManagerThread is constructed, because
     * that constructor already calls rejectMillisecond and clearBuffer on it.
     */
    public void onStart() {
        mReceivedFrameCount = 0;
        mFrameBuffer = new FrameBuffer(10);
        // The session manager gets the pass and fail thresholds, the shared semaphore and the
        // liveness flag; the session thread and the worker created next both use this same
        // instance.
        mSessonManager = new SessionManagerImpl(mFacialActionVerifierNativeFactory, mMinLivenessDetectionPassCnt, mMaxLivenessDetectionFailCnt, mNotifier, mlivenessDetectionEnabled);

        mSessionManagerThread = new SessionManagerThread(mSessonManager);
        mSessionManagerThread.start();
        // The worker reads frames from mFrameBuffer and checks them through the same session
        // manager that the session thread polls.
        mSessionManagerThreadPool = new FacialActionVerificationWorker(mSessonManager, mFrameBuffer, mContext);
        mSessionManagerThreadPool.start();

        // The cue is only played if a status handler was set before onStart; a
        // NullPointerException from the handler is logged and start-up continues.
        if (mStatusHandler != null) {
            try {
                mStatusHandler.playAudio(10);
            } catch (NullPointerException e) {
                LogUtil.e(TAG, "fail to play get ready audio", e);
            }
        }
    }

    public void onStop() {

        // Interrupting makes the session thread's tryAcquire throw InterruptedException, which
        // ends its loop. Neither thread is joined, so the fields cleared below are nulled while
        // those threads may still be finishing.
        mSessionManagerThread.interrupt();
        mSessionManagerThread = null;

        mSessionManagerThreadPool.interrupt();
        mSessionManagerThreadPool = null;

        mContext = null;
        mStatusHandler = null;
        mFacialActionVerifierNativeFactory = null;

        // The buffer and the session manager are destroyed after both threads have been
        // interrupted.
        mFrameBuffer.destory();
        mFrameBuffer = null;

        mSessonManager.destory();
        mSessonManager = null;

        mDebugTimeUsedText = null;
    }

    /**
     * Polling thread that turns session-manager state changes into status-handler calls, and that
     * submits each concluded action's images for pair verification.
     */
    class SessionManagerThread extends Thread {

        private final static String TAG = "SessionManagerThread";

        SessionManagerIf mSessionManager;

        /**
         * Runs on the thread that calls onStart. It sets a cooldown during which the buffer
         * rejects frames and empties the buffer, so the first action starts with no old frames.
         */
        public SessionManagerThread(SessionManagerIf sessionManager) {
            mSessionManager = sessionManager;
            mFrameBuffer.rejectMillisecond(ApplicationParameters.GETREADY_COOLDOWN_MILLISECOND);
            if (ApplicationParameters.SAVE_IMAGE) {
                mFrameBuffer.clearBuffer(mSessionManager.getCurrentVerifier());
            } else {
                mFrameBuffer.clearBuffer();
            }
            // Field initializers have already run at this point, so this logs the initial null
            // value.
            LogUtil.e(TAG, "mUICurrentVerifier: " + mUICurrentVerifier);
        }

        /**
         * Verifier and state as seen on the previous poll; the loop compares them with the current
         * poll to detect transitions. mLastVerifierState holds the latest polled state and decides
         * the final timeout audio.
         */
        private FacialActionVerifierIf mUICurrentVerifier = null;
        private FacialActionVerificationState mUIVerifierState = START;
        private FacialActionVerificationState mLastVerifierState = START;
        /**
         * Maps the listed action-type codes to audio ids; any other type is logged and yields 0,
         * which the caller treats as no audio to play.
         */
        private int facialActionType2AudioId(int facialActionType) {
            int audioId = 0;
            switch (facialActionType) {
                case 1:
                    audioId = 2;
                    break;
                case 3:
                    audioId = 1;
                    break;
                case 51:
                    audioId = 3;
                    break;
                case 52:
                    audioId = 6;
                    break;
                case 53:
                    audioId = 5;
                    break;
                case 54:
                    audioId = 4;
                    break;
                default:
                    LogUtil.e(TAG, "Invalid action Type");
                    break;
            }
            return audioId;
        }

        /**
         * Reports the outcome of the action that just concluded. The outcome comes from the
         * previous verifier's getFinalResult, not from the state argument. previousVerifier must
         * be non-null. The method returns early if the verifier did not change or if the final
         * result is not PASS, FAIL or TIME_OUT.
         */
        private void updateUI(int nActionStep, FacialActionVerifierIf previousVerifier, FacialActionVerifierIf currentVerifier, FacialActionVerifierIf.FacialActionVerificationState previousVerifierState) {
            if (previousVerifier == currentVerifier) {
                LogUtil.e(TAG, "currentVerifier is equal to previousVerifier");
                return;
            }
            previousVerifier.getFacialActionType();
            int currentActionType = -1;
            // finalResult有可能是PASS
            FacialActionVerifierIf.FacialActionVerificationState finalResult = previousVerifier.getFinalResult();
            String currentActionTypeString = null;
            int keyCode = -1;
            String valueCode = null;
            if (currentVerifier != null) {
                currentActionType = currentVerifier.getFacialActionType();
                currentActionTypeString = FacialActionType.FacialActionTypeToString(currentActionType);
            }

            StatusHandlerIf.UI_PROGRESS uiProgress;
            // Each concluded outcome is also appended to ResultWriter4Test, and is mapped to its
            // own key code, text and progress value for the handler.
            if (finalResult == PASS) {
                keyCode = 3;
                valueCode = "通过";
                ResultWriter4Test.AppendActionResult(true);
                uiProgress = StatusHandlerIf.UI_PROGRESS.PROGRESS_PASS;
            } else if (finalResult == FAIL) {
                keyCode = 9;
                valueCode = "失败";
                ResultWriter4Test.AppendActionResult(false);
                uiProgress = StatusHandlerIf.UI_PROGRESS.PROGRESS_FAILED;
            } else if (finalResult == TIME_OUT) {
                keyCode = 5;
                valueCode = "超时";
                ResultWriter4Test.AppendActionResult(false);
                uiProgress = StatusHandlerIf.UI_PROGRESS.PROGRESS_TIME_OUT;
            } else {
                LogUtil.e(TAG, "previousVerifierState is: " + finalResult);
                return;
            }
            // After the last action currentVerifier is null, so the handler gets action type -1
            // and an empty action name.
            String uiActionType = currentVerifier == null? "" : currentActionTypeString;
            mStatusHandler.readyVideo(currentActionType);
            mStatusHandler.updateUI(keyCode, valueCode, uiActionType);
            mStatusHandler.updateProgress(nActionStep, uiProgress);
        }

        /**
         * Shows the sample video and key code 1 with the action name for the given verifier; a
         * null verifier is only logged.
         */
        private void updateUI(FacialActionVerifierIf currentVerifier, FacialActionVerificationState currentVerifierState) {
            if (currentVerifier == null) {
                LogUtil.e(TAG, "currentVerifier is null");
                return;
            }
            int currentActionType = currentVerifier.getFacialActionType();
            String currentActionTypeString = FacialActionType.FacialActionTypeToString(currentActionType);
            mStatusHandler.playSampleVideo(currentActionType);
            mStatusHandler.updateUI(1, null, currentActionTypeString);
        }

        /**
         * Builds the final result code, which starts at 8 with the text for no comparison result.
         * With liveness enabled: IS_LIVENESS gives 0, NOT_LIVENESS gives 1, TIMEOUT keeps 8, and
         * anything else gives -1. Only a code of 0 with pair verification enabled goes on to the
         * backend, which may rewrite it.
         */
        private void updateUISessionEnded(LivenessVerificationResult result) {

            int verificationResult = 8;
            String verificationResultString = "未获得比对结果";
            float verificationConfidence = -1.0f;
            // With liveness detection disabled the liveness result is ignored; the code comes only
            // from comparing mPairVerificationPassed with the maximum.
            if (mlivenessDetectionEnabled == false) {
                if (mPairVerificationPassed < mMaxPairVerificationCnt) {
                    verificationResult = 2;
                } else {
                    verificationResult = 0;
                }
                LogUtil.e("SessionManagerThread", "livenessDetectionDisabled, verification result: " + verificationResult);
            } else {
                if (result == LivenessVerificationResult.IS_LIVENESS) {
                    mStatusHandler.updateUI(32, "", "");
                    verificationResult = 0;
                } else if (result == LivenessVerificationResult.NOT_LIVENESS) {
                    mStatusHandler.updateUI(64, "", "");
                    verificationResult = 1;
                } else if (result == LivenessVerificationResult.TIMEOUT) {
                    mStatusHandler.updateUI(64, "", "");
                } else {
                    LogUtil.e(TAG, "updateUISessionEnded called with LivenessVerificationResult: " + result);
                    verificationResult = -1;
                }
            }
            // Blocks this thread while a wait toast is shown. endSession must run before
            // getPairVerificationStatus so that the status read is for the closed session. Backend
            // status 3, 2 and 1 become codes 6, 5 and 4, each with confidence -1.
            if (verificationResult == 0 && mMaxPairVerificationCnt > 0) {
                mStatusHandler.stopSampleVideo();
                mStatusHandler.popWaitToast(15, "正在比对中");
                endSession(mSessionManager.isLiveness());
                int pairVerificationResult = mFacePairVerifierClient.getPairVerificationStatus();
                mStatusHandler.withDrawToast();
                if (pairVerificationResult == 3) {
                    verificationResult = 6;
                    verificationResultString = "网络错误";
                    verificationConfidence = -1.0f;
                } else if (pairVerificationResult == 2) {
                    verificationResult = 5;
                    verificationResultString = "SDK错误";
                    verificationConfidence = -1.0f;
                } else if (pairVerificationResult == 1) {
                    verificationResult = 4;
                    verificationResultString = "服务器异常";
                    verificationConfidence = -1.0f;
                } else if (pairVerificationResult == 0) {
                    verificationConfidence = mFacePairVerifierClient.getPairVerificationSimilarity();
                    // Example: similarity 60 gives code 2 and the "not the same person" text; 70
                    // keeps code 0 with the "possibly the same person" text; 80 keeps code 0 with
                    // the "same person" text.
                    if (verificationConfidence < 66) {
                        verificationResult = 2;
                        verificationResultString = "不是同一个人";
                    } else if (verificationConfidence < 75) {
                        verificationResultString = "可能是同一个人";
                    } else {
                        verificationResultString = "是同一个人";
                    }
                }
            } else if(mMaxPairVerificationCnt == 0){
                verificationResultString = "未开启身份验证";
            }
            // The confidence is truncated to int, so 72.9 is recorded as 72, and the 66 threshold
            // is applied again here. Any failure while writing the test output is logged and does
            // not stop the final report.
            ResultWriter4Test.AppendLivenessVerificationResult(result == LivenessVerificationResult.IS_LIVENESS, verificationConfidence >= 66, (int)verificationConfidence, result == LivenessVerificationResult.IS_LIVENESS);
            try {
                ResultWriter4Test.WriteResult();
            } catch (Exception e) {
                LogUtil.e(TAG, "test code failed", e);
            }


            // Locks the same object as the delayed audio threads started in run, so this final
            // audio cannot interleave with a pending action prompt. The checks go in order: code 0
            // first, then liveness passed but the code is not 0, then the last polled state was
            // TIME_OUT, else the default audio.
            synchronized (mSessonManager) {
                if (verificationResult == 0) {
                    mStatusHandler.playAudio(8);
                } else if (LivenessVerificationResult.IS_LIVENESS == result) {
                    mStatusHandler.playAudio(11);
                } else if (mLastVerifierState == TIME_OUT) {
                    mStatusHandler.playAudio(12);
                } else {
                    mStatusHandler.playAudio(7);
                }
            }

            // mActionResults holds one entry for each concluded action whose two images were both
            // available, collected over the whole session.
            mStatusHandler.onFacialVerificationFinish(verificationResult,
                    verificationConfidence, verificationResultString, mActionResults, mUserInfo,
                    mFacePairVerifierClient);
        }

        @Override
        public void run() {
            try {
                // The first verifier is fetched before the loop, so the first poll already has a
                // previous verifier to compare against.
                mUICurrentVerifier = mSessionManager.nextFacialActionVerifier();
                LogUtil.e(TAG, "first verifier");
                while (true) {
                    // 等待新帧的通知，最多等待100毫秒
                    try {
                        // The return value is ignored: a permit and a 100 ms timeout both lead to
                        // one poll. Only an interrupt, as sent by onStop, leaves the loop here.
                        mNotifier.tryAcquire(100, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        LogUtil.e(TAG, "Wake up tryAquire() in SessionManagerThread...exit...这是界面销毁时的正常现象", e);
                        break;
                    }
                    FacialActionVerifierIf currentVerifier = mSessionManager.getCurrentVerifier();
                    // A null verifier ends the thread at once, with no final report and without
                    // the cleanup that follows the loop.
                    if (currentVerifier == null) {
                        LogUtil.e(TAG, "currentVerifier == null");
                        return;
                    }

                    // 本段 if else 是整个UI显示的核心逻辑
                    FacialActionVerifierIf.FacialActionVerificationState currentVerificationState = mSessionManager.getCurrentVerifierState();
                    mLastVerifierState = currentVerificationState;
                    // PASS, FAIL and TIME_OUT mean the current action has concluded: collect its
                    // images, count the result, then move to the next verifier.
                    if (currentVerificationState == PASS || currentVerificationState == FAIL || currentVerificationState == TIME_OUT) {
                        // With SAVE_EXTRA_IMAGE_IN_LAST_ACTION this waits 1 s before the images
                        // are read; an interrupt during the sleep goes to the outer catch and ends
                        // the thread.
                        if(ApplicationParameters.SAVE_EXTRA_IMAGE_IN_LAST_ACTION && (mSessionManager.currentStepNumber() == 2 || currentVerificationState == FAIL)) {
                            Thread.sleep(1000);
                        }
                        List<DetectionFrame> images = new ArrayList<>();
                        int currentStepNumber = mSessionManager.currentStepNumber();

                        boolean actionResult = false;
                        if(currentVerificationState == PASS) {
                            actionResult = true;
                        } else {
                            actionResult = false;
                        }

                        // Decided before the counter is incremented. Example with a maximum of 2:
                        // the first two concluded actions are submitted and the third is not.
                        boolean sendPairVerification = mPairVerificationCnt < mMaxPairVerificationCnt;
                        final String signaturePattern = "/sdcard/tmp/pair_verify/" + currentStepNumber + ".jpg";

                        try {
                            System.currentTimeMillis();
                            byte[] verificationImage = currentVerifier.getFrameForIdentyVerification(currentStepNumber, ApplicationParameters.SAVE_IMAGE);
                            byte[] verificationInActionImage = currentVerifier.getInActionFrameForIdentyVerification(currentStepNumber, ApplicationParameters.SAVE_IMAGE);
                            String imageSignature = currentVerifier.getVerificationImageSignature();
                            // Both images must be present. Otherwise no ActionResult is recorded
                            // and the handler gets no images, but an empty list is still submitted
                            // if sendPairVerification is true.
                            if (verificationImage != null && verificationInActionImage != null) {
                                DetectionFrame detectionImage = new DetectionFrame();
                                detectionImage.actionOrder = currentStepNumber;
                                detectionImage.actionType = currentVerifier.getFacialActionType();
                                detectionImage.actionSucc = actionResult;
                                detectionImage.image = verificationImage;
                                detectionImage.imageType = 2;
                                images.add(detectionImage);

                                DetectionFrame detectionVerifyImage = new DetectionFrame();
                                detectionVerifyImage.actionOrder = currentStepNumber;
                                detectionVerifyImage.actionType = currentVerifier.getFacialActionType();
                                detectionVerifyImage.actionSucc = actionResult;
                                detectionVerifyImage.image = verificationInActionImage;
                                detectionVerifyImage.imageType = 1;
                                images.add(detectionVerifyImage);

                                ActionResult result = new ActionResult();
                                // Result 0 marks a passed action and 1 marks any other concluded
                                // state.
                                result.actionResult = actionResult ? 0 : 1;
                                result.actionType = currentVerifier.getFacialActionType();
                                mActionResults.add(result);

                                mStatusHandler.onPairVerificationImg(images, imageSignature);
                            } else {
                                LogUtil.e(TAG, "捕获的图片内容为NULL");
                            }

                        } catch (NullPointerException e) {
                            LogUtil.e(TAG, "", e);
                        }
                        if(actionResult) {
                            mLivenessDetectionPassCnt++;
                        }
                        if(sendPairVerification) {
                            mPairVerificationCnt++;
                            sendImageContentForPairVerification(images);
                        }
                        // Runs before nextFacialActionVerifier, so with SAVE_IMAGE the buffer is
                        // cleared for the verifier that just concluded. The cooldown keeps frames
                        // from the finished action away from the next verifier.
                        mFrameBuffer.rejectMillisecond(ApplicationParameters.GETREADY_COOLDOWN_MILLISECOND);
                        if (ApplicationParameters.SAVE_IMAGE) {
                            mFrameBuffer.clearBuffer(mSessonManager.getCurrentVerifier());
                        } else {
                            mFrameBuffer.clearBuffer();
                        }
                        // The step number is captured before advancing, so the progress update
                        // refers to the action that just concluded.
                        int nActionStep = mSessionManager.currentStepNumber();
                        currentVerifier = mSessionManager.nextFacialActionVerifier();
                        // With liveness detection disabled the session ends after the first
                        // concluded action, whatever verifiers remain.
                        if(mlivenessDetectionEnabled == false){
                            updateUISessionEnded(mSessionManager.isLiveness());
                            break;
                        }
                        // A null next verifier means no actions remain: report the last action,
                        // then the final result, and leave the loop.
                        if (currentVerifier == null) {
                            updateUI(nActionStep, mUICurrentVerifier, currentVerifier, currentVerificationState);
                            updateUISessionEnded(mSessionManager.isLiveness());
                            break;    // All actions have been performed.
                        } else {
                            updateUI(nActionStep, mUICurrentVerifier, currentVerifier, currentVerificationState);
                            mStatusHandler.updateTimeOut(currentVerifier.getTimeLeftInMilliSec());
                            // The time passed to nextAction is one millisecond less than the time
                            // left, clamped so it never goes below 0.
                            mStatusHandler.nextAction(currentVerifier.getFacialActionType(), Math.max(0, currentVerifier.getTimeLeftInMilliSec() - 1));
                        }
                        // This runs only when a next verifier exists, because the null case has
                        // already left the loop.
                        currentVerifier.resetTimeLeftInMilliSec();
                    } else if (mUIVerifierState == START && mUIVerifierState == currentVerificationState) {
                        // 还在做Action没有完成, nothing to do
                        if (mSessionManager.currentStepNumber() == 0) {
                            // While the session is on step 0 and the state stays START, the
                            // verifier's timer is reset on every poll.
                            currentVerifier.resetTimeLeftInMilliSec();
                        }
                    } else if (mUIVerifierState == START && mUIVerifierState != currentVerificationState) {
                        // 需要从头开始下一个Action，发音让用户再看一遍
                        updateUI(mUICurrentVerifier, mUIVerifierState);
                        // The audio id comes from the verifier that is current now, which may
                        // differ from mUICurrentVerifier shown just above.
                        final int audioId = facialActionType2AudioId(mSessionManager.getCurrentVerifier().getFacialActionType());
                        final int currentStepNumber = mSessionManager.currentStepNumber();
                        if (audioId > 0) {
                            // The prompt runs on its own thread, so the 1.5 s pause does not block
                            // polling. After step 0 it first plays cue 9, then plays the action
                            // audio only if the session is still on the same step.
                            new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (currentStepNumber != 0) {
                                                synchronized (mSessonManager) {
                                                    // A null verifier under the lock means the session
                                                    // has already moved past this step or ended, so no
                                                    // prompt is played.
                                                    if (mSessonManager .getCurrentVerifier() == null) {
                                                        // 在准备得步骤切换到随后的得步骤，不需要播放
                                                        return;
                                                    }
                                                    mStatusHandler.playAudio(9);
                                                }
                                                try {
                                                    // An interrupt only cuts the pause short; the step
                                                    // check below still decides whether the action audio
                                                    // plays.
                                                    Thread.sleep(1500);
                                                } catch (InterruptedException e) {
                                                }
                                            }
                                            synchronized (mSessonManager) {
                                                // Checked again under the lock after the pause, so a
                                                // prompt is not played for a step the user has
                                                // already left.
                                                if (mSessionManager != null && mSessionManager.currentStepNumber() == currentStepNumber && mSessionManager.getCurrentVerifier() != null) {
                                                    mStatusHandler.playAudio(audioId);
                                                }
                                            }
                                        } catch (NullPointerException e) {
                                            LogUtil.e(TAG, "", e);
                                        }
                                    }
                                }
                            ).start();
                        }

                        // Unlike the concluded branch, no cooldown is set here; the buffer is only
                        // emptied, so the restarted action sees only new frames.
                        mFrameBuffer.rejectMillisecond(0);
                        if (ApplicationParameters.SAVE_IMAGE) {
                            mFrameBuffer.clearBuffer(mSessonManager.getCurrentVerifier());
                        } else {
                            mFrameBuffer.clearBuffer();
                        }

                        // A sum of zero means no action has concluded yet, so the ready
                        // notification and the first countdown are shown, with the handler
                        // null-checked.
                        if (mSessionManager.getNumberOfFailStep() + mSessionManager.getNumberOfTimeoutStep() + mSessionManager.getNumberOfPassStep() == 0) {
                            if (mStatusHandler != null) {
                                mStatusHandler.updateReadyNotification(true);
                                mStatusHandler.updateTimeOut(currentVerifier.getTimeLeftInMilliSec());
                                mStatusHandler.nextAction(currentVerifier.getFacialActionType(), currentVerifier.getTimeLeftInMilliSec() - 1);
                            }
                        }
                    } else if (mUIVerifierState != NOT_SURE) {
                        LogUtil.e(TAG, "in SessionManagerThread" + ", neither concluded nor start, mUIVerifierState = " + mUIVerifierState + ", currentVerificationState = " + currentVerificationState);
                    }
                    // Saved for the next poll's transition checks; in the concluded branch
                    // currentVerifier is already the next verifier at this point.
                    mUIVerifierState = currentVerificationState;
                    mUICurrentVerifier = currentVerifier;
                }
                // Reached only through a break, after an interrupt or the end of the session.
                mSessionManager = null;
                mUICurrentVerifier = null;
                LogUtil.e(TAG, "Verification Manager exit...");
                return;
            } catch (Exception e) {
               // Any exception, including an interrupt during the 1 s sleep, is logged and ends
               // the thread without the cleanup after the loop.
               LogUtil.e(TAG, "", e);
            }
        }
    }
}
