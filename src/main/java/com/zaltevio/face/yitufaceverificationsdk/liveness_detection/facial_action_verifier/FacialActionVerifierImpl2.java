/*
 * Runs one timed facial-action check on top of a native verifier. Each appended frame goes to the
 * native side, and the native per-frame result moves the Java state from START through NOT_SURE to
 * PASS, FAIL or TIME_OUT. While in START, it waits for the native side to offer next potential
 * actions, picks one that matches the candidate at random and tells the native verifier to check
 * it. The timer starts at construction or at resetTimeLeftInMilliSec, and both appendFrame and
 * getFinalResult end the check with TIME_OUT once it runs out. A caller-supplied semaphore, which
 * may be null, gets a permit when an action is chosen and after each later frame's result.
 */
package com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier;

import com.zaltevio.face.nativecode.facial_action.ImageForVerifyConf;
import com.zaltevio.face.utilities.configs.ApplicationParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Semaphore;

public class FacialActionVerifierImpl2 implements FacialActionVerifierIf {
    private static final String TAG = "FacialActionVerifierImpl2";

    /**
     * Sentinel start timestamp: while it holds this value, getTimeLeftInMilliSec returns the full
     * expiry time.
     */
    private static final long UNSET_LONG = Long.MAX_VALUE;

    private static final long MIN_PASS_INTERVAL_THRESHOULD_MILLISEC = 300;

    private FacialActionVerifierNative2If mFacialActionVerifierNative;

    /**
     * 0 means no action is set (see isSetActionType); other values are the codes tested by
     * isExpressionAction and isPoseAction.
     */
    private int mFacialActionType = 0;

    /**
     * Holds only the constructor's action type; the action to check is chosen from this list.
     */
    private List<Integer> mFacialActionCandidateList;

    /**
     * volatile makes a state written by appendFrame visible to other threads that read it.
     */
    private volatile FacialActionVerificationState mFacialActionVerificationState;

    private long mFirstIsReadyToStartFrameTimeStampInMilliSec;
    private long mExpireTimeInMilliSec = 10000;

    /**
     * Set once PASS, FAIL or TIME_OUT is reached; after that, neither appendFrame nor
     * getFinalResult changes the state.
     */
    private boolean mVerificationEnded;
    private Semaphore mNotifier;

    /**
     * The native verifier is reset before anything else. With identyAnyOne true the type is
     * cleared to 0, so isSetActionType is false until appendFrame picks an action. actionType and
     * identyAnyOne are unboxed, so null for either throws NullPointerException.
     */
    public FacialActionVerifierImpl2(FacialActionVerifierNative2If facialActionVerifierNative,
                                     Integer actionType,
                                     Semaphore notifier,
                                     long expireTime,
                                     Boolean identyAnyOne) {
        mFacialActionVerifierNative = facialActionVerifierNative;
        // Reset before using this action sequence
        mFacialActionVerifierNative.reset();

        mFacialActionVerificationState = FacialActionVerificationState.START;

        mFacialActionType = actionType;
        mExpireTimeInMilliSec = expireTime;

        mFacialActionCandidateList = new ArrayList<Integer>();
        mFacialActionCandidateList.add(actionType);

        if (identyAnyOne) {
            mFacialActionType = 0;
        }

        init(notifier);
    }

    private void init(Semaphore notifier) {
        mVerificationEnded = false;
        mNotifier = notifier;
        // The timer counts from construction.
        mFirstIsReadyToStartFrameTimeStampInMilliSec = System.currentTimeMillis();
    }

    @Override
    public void appendFrame(byte[] frameData, ImageForVerifyConf imageForVerifyConf, int frameId,
                            long capturedTime) {
        // After the check ends, frames still reach the native verifier only when
        // SAVE_EXTRA_IMAGE_IN_LAST_ACTION is set, and the state then stays as it is.
        if (!mVerificationEnded || ApplicationParameters.SAVE_EXTRA_IMAGE_IN_LAST_ACTION) {
            // The frame that finds no time left is not passed to the native side. For example,
            // with a 10000 ms expiry, the first frame appended 10000 ms or more after the start
            // ends the check as TIME_OUT.
            if (!mVerificationEnded && getTimeLeftInMilliSec() <= 0) {
                mVerificationEnded = true;
                mFacialActionVerificationState = FacialActionVerificationState.TIME_OUT;
            } else {
                mFacialActionVerifierNative.appendFrame(frameData, imageForVerifyConf, frameId,
                        capturedTime);
                FacialActionVerificationNativeState result =
                        mFacialActionVerifierNative.getFacialActionVerificationResult();
                if (!mVerificationEnded) {
                    // An action is chosen only in START with an undecided native result. A native
                    // PASS or FAIL while still in START takes the else branch and ends the check
                    // without choosing an action.
                    if (FacialActionVerificationState.START == mFacialActionVerificationState &&
                            FacialActionVerificationNativeState.NOT_SURE == result.state) {
                        // From candidates and valid next potential actions, choose one and set it
                        List<Integer> nextPotentialFacialActions =
                                mFacialActionVerifierNative.getNextPotentialActions();
                        List<Integer> shouldChosen = new ArrayList<Integer>();
                        // Collects each next potential action that matches a candidate by the ==
                        // test below; with the single candidate, the list is empty or holds that
                        // action.
                        for (int i = 0; i < nextPotentialFacialActions.size(); i++) {
                            for (int j = 0; j < mFacialActionCandidateList.size(); j++) {
                                if (nextPotentialFacialActions.get(i) ==
                                        mFacialActionCandidateList.get(j)) {
                                    shouldChosen.add(nextPotentialFacialActions.get(i));
                                }
                            }
                        }

                        // If nothing matches, the state stays START and the same step is tried
                        // again on the next frame.
                        if (!shouldChosen.isEmpty()) {
                            // The random generator is seeded from the clock; with one match, that
                            // match is always picked.
                            mFacialActionType = shouldChosen.get(new Random(System
                                    .currentTimeMillis()).nextInt(shouldChosen.size()));
                            mFacialActionVerifierNative.setFacialActionType(mFacialActionType);
                            mFacialActionVerificationState = FacialActionVerificationState.NOT_SURE;

                            if (null != mNotifier) {
                                // One permit is released when the action is chosen.
                                mNotifier.release();
                            }
                        }
                    } else {
                        try {
                            // Native codes other than PASS and FAIL, including NOT_SURE, leave the
                            // state unchanged.
                            if (result.state != FacialActionVerificationNativeState.NOT_SURE) {
                                switch (result.state) {
                                    case FacialActionVerificationNativeState.PASS:
                                        mVerificationEnded = true;
                                        mFacialActionVerificationState = FacialActionVerificationState.PASS;
                                        break;
                                    case FacialActionVerificationNativeState.FAIL:
                                        mVerificationEnded = true;
                                        mFacialActionVerificationState = FacialActionVerificationState.FAIL;
                                        break;
                                }
                            }
                        } finally {
                            // The finally block releases one permit for every frame that reaches
                            // this branch, even when the state does not change.
                            if (null != mNotifier) {
                                mNotifier.release();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getFacialActionType() {
        return mFacialActionType;
    }

    /**
     * Also ends the check as TIME_OUT when no time is left, so polling alone times it out without
     * new frames. getTimeLeftInMilliSec never returns below 0, so the == 0 test catches every
     * expiry.
     */
    @Override
    public FacialActionVerificationState getFinalResult() {
        if (!mVerificationEnded && getTimeLeftInMilliSec() == 0) {
            mVerificationEnded = true;
            mFacialActionVerificationState = FacialActionVerificationState.TIME_OUT;
        }
        if (mVerificationEnded) {
            return mFacialActionVerificationState;
        } else {
            // Within 300 ms of the start timestamp, START is reported as START and any other state
            // as NOT_SURE.
            if (System.currentTimeMillis() - mFirstIsReadyToStartFrameTimeStampInMilliSec < MIN_PASS_INTERVAL_THRESHOULD_MILLISEC) {
                // Within the first 300ms a pass/fail is not reported yet
                return (mFacialActionVerificationState == FacialActionVerificationState.START) ?
                        FacialActionVerificationState.START :
                        FacialActionVerificationState.NOT_SURE;
            } else {
                return mFacialActionVerificationState;
            }
        }
    }

    @Override
    public byte[] getFrameForIdentyVerification(int whichImageIndex, boolean useDangerOption) {
        return mFacialActionVerifierNative.getFrameForIdentyVerification(whichImageIndex, useDangerOption);
    }

    @Override
    public byte[] getInActionFrameForIdentyVerification(int whichImageIndex, boolean useDangerOption) {
        return mFacialActionVerifierNative.getInActionFrameForIdentyVerification(whichImageIndex,
                useDangerOption);
    }

    /**
     * For START, NOT_SURE and FAIL, time counts from the start timestamp. For example, with a
     * 10000 ms expiry, 4000 ms elapsed gives 6000, and 12000 ms elapsed gives 0 rather than -2000.
     * PASS and TIME_OUT report 0.
     */
    @Override
    public long getTimeLeftInMilliSec() {
        long result = 0;
        switch (mFacialActionVerificationState) {
            case START:
            case NOT_SURE:
            case FAIL:
                if (mFirstIsReadyToStartFrameTimeStampInMilliSec == UNSET_LONG) {
                    result = mExpireTimeInMilliSec;
                } else {
                    long cost = System.currentTimeMillis() - mFirstIsReadyToStartFrameTimeStampInMilliSec;
                    result = mExpireTimeInMilliSec - (cost);
                    if (result < 0) {
                        result = 0;
                    }
                }
                break;
            case PASS:
            case TIME_OUT:
                result = 0;
        }
        return result;
    }

    @Override
    public String getVerificationImageSignature() {
        return mFacialActionVerifierNative.getVerificationImageSignature();
    }

    /**
     * Codes 1 to 4 count as expression actions; 0, meaning no action is chosen, counts as neither
     * an expression nor a pose.
     */
    @Override
    public boolean isExpressionAction() {
        return mFacialActionType == 3
                || mFacialActionType == 4
                || mFacialActionType == 2
                || mFacialActionType == 1;
    }

    @Override
    public boolean isPoseAction() {
        return mFacialActionType == 54
                || mFacialActionType == 53
                || mFacialActionType == 51
                || mFacialActionType == 52;
    }

    @Override
    public boolean isSetActionType() {
        return mFacialActionType != 0;
    }

    /**
     * Restarts both the expiry timer and the 300 ms window in getFinalResult from now.
     */
    @Override
    public void resetTimeLeftInMilliSec() {
        mFirstIsReadyToStartFrameTimeStampInMilliSec = System.currentTimeMillis();
    }

    @Override
    public void saveFrame(byte[] frameData, ImageForVerifyConf imageForVerifyConf, int frameId,
                          long capturedTime, String dataPath) {
        mFacialActionVerifierNative.saveFrame(frameData, imageForVerifyConf, frameId, capturedTime,
                dataPath);
    }
}
