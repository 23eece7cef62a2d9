/*
 * Runs a liveness check as a series of randomly chosen facial actions, each checked by a new
 * verifier built from the native factory. Every call to nextFacialActionVerifier after the first
 * adds the finished verifier's result to pass, fail or timeout counters, split by expression, pose
 * and other actions. It then asks isLiveness whether the minimum pass count or the fail budget has
 * settled the outcome. While the outcome is still open, the next action comes from fresh
 * candidates filtered by the history list. Once a verdict exists, the call returns null instead.
 */
package com.zaltevio.face.yitufaceverificationsdk.liveness_detection.session_manager;

import com.zaltevio.face.utilities.configs.ApplicationParameters;
import com.zaltevio.face.utilities.configs.FacialActionType;
import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.yitufaceverificationsdk.backend.ActionSetGenerator;
import com.zaltevio.face.yitufaceverificationsdk.backend.ResultWriter4Test;
import com.zaltevio.face.yitufaceverificationsdk.datatype.LivenessVerificationResult;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierIf;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierImpl2;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierNative2If;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierNativeFactory2If;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Semaphore;

public class SessionManagerImpl implements SessionManagerIf {
  private final static String TAG = "SessionManagerImpl";
  /**
   * Verifier for the step in progress; null until the first nextFacialActionVerifier call.
   */
  private FacialActionVerifierIf mCurrentVerifier;
  private FacialActionVerifierNative2If facialActionVerifierNative2If;
  private Random mRandom = new Random();
  /**
   * Counters are split by expression, pose and other actions; a passed action that is neither
   * expression nor pose is counted nowhere.
   */
  private int mNumberPassedExprAction = 0;
  private int mNumberPassedPoseAction = 0;
  private int mNumberFailedExprAction = 0;
  private int mNumberFailedPoseAction = 0;
  private int mNumberTimeoutExprAction = 0;
  private int mNumberTimeoutPoseAction = 0;
  private int mNumberFailedPrepareAction = 0;
  private int mNumberTimeoutPrepareAction = 0;
  private FacialActionVerifierNativeFactory2If mFacialActionVerifierNativeFactory;
  private int mMinNumberPassAction;
  private int mMaxNumberFailAction;
  private Semaphore mNotifier;
  private final boolean mLivenessDetectionEnabled;
  /**
   * Every action handed out, in order; used to filter repeats and to avoid following a head move
   * with its opposite.
   */
  private List<Integer> mHistoryActionTypeList = new ArrayList<Integer>();
  private Integer mCurrentVerifierFacialActionType;
  private long mStartTimeStampInMilliSec = 0;
  private LinkedList<FacialActionType> mFacialActionList = new LinkedList<FacialActionType>();
  private int mCurrentVerifierActualFailCnt = 0;

  public SessionManagerImpl(
      FacialActionVerifierNativeFactory2If facialActionVerifierNativeFactory,
      int minNumberPassAction, int maxNumberFailAction, Semaphore notifier,
      boolean livenessDetectionEnabled) {
    // A null factory is logged instead of thrown, so the object is still built; restartSession
    // runs once per new manager.
    try {
      mFacialActionVerifierNativeFactory = facialActionVerifierNativeFactory;
      mFacialActionVerifierNativeFactory.restartSession();
    } catch (NullPointerException e) {
      LogUtil.e(TAG, "动作比对器为空，请检查是否调用了LivenessDetectionFragment.prepareResource()方法", e);
    }
    mMinNumberPassAction = minNumberPassAction;
    mMaxNumberFailAction = maxNumberFailAction;
    mNotifier = notifier;
    mLivenessDetectionEnabled = livenessDetectionEnabled;
  }

  /**
   * Removes every occurrence matching element and reports whether any was removed; the list passed
   * in is changed in place.
   */
  private boolean removeElementFromCandidateList(List<Integer> mList, Integer element) {
    Iterator<Integer> it = mList.iterator();
    boolean found = false;
    while(it.hasNext()){
      if(it.next() == element){
        it.remove();
        found = true;
      }
    }
    return found;
  }

  @Override
  public int totalStepNumber() {
    // Step count at which both budgets are used up, e.g. 3 passes plus 2 fails gives 5.
    return mMinNumberPassAction + mMaxNumberFailAction;
  }

  @Override
  public int currentStepNumber() {
    // Counts only steps already tallied, so the verifier still running is not included until the
    // next nextFacialActionVerifier call.
    return getNumberOfPassStep() + getNumberOfFailStep() + getNumberOfTimeoutStep();
  }

  @Override
  public void destory() {

  }

  @Override
  public FacialActionVerifierIf getCurrentVerifier() {
    return mCurrentVerifier;
  }

  @Override
  public FacialActionVerifierIf.FacialActionVerificationState getCurrentVerifierState() {
    // Null when no verifier has been created yet.
    return mCurrentVerifier == null ? null : mCurrentVerifier.getFinalResult();
  }

  @Override
  public LivenessVerificationResult isLiveness() {
    // With detection off, no verdict is ever reached.
    if (!mLivenessDetectionEnabled) {
      return LivenessVerificationResult.UNKNOWN;
    }
    // Checks run in this order: with min 3 and max 2, 3 passes and 1 fail or timeout give
    // IS_LIVENESS; 1 pass and one timeout give TIMEOUT even within budget; 1 pass and 3 fails give
    // NOT_LIVENESS; 2 passes and 1 fail give UNKNOWN, so the session goes on.
    if (getNumberOfPassStep() >= mMinNumberPassAction &&
        (getNumberOfFailStep() + getNumberOfTimeoutStep()) <= mMaxNumberFailAction) {
      return LivenessVerificationResult.IS_LIVENESS;
    } else if (getNumberOfTimeoutStep() != 0) {
      return LivenessVerificationResult.TIMEOUT;
    } else if ((getNumberOfFailStep() + getNumberOfTimeoutStep()) > mMaxNumberFailAction) {
      return LivenessVerificationResult.NOT_LIVENESS;
    } else {
      return LivenessVerificationResult.UNKNOWN;
    }
  }

  @Override
  public FacialActionVerifierIf nextFacialActionVerifier() {
    // Candidates are fetched on every call, even when the current verifier is returned unchanged.
    List<Integer> actionCandidates = ActionSetGenerator.getNextActionCandidates();
    // First call: no filtering and no tally; the start time is recorded, and the last constructor
    // flag is true only for this first verifier.
    if (mCurrentVerifier == null) {
      mStartTimeStampInMilliSec = System.currentTimeMillis();
      // nextInt throws IllegalArgumentException if the candidate list is empty.
      int action = actionCandidates.get(mRandom.nextInt(actionCandidates.size()));
      ResultWriter4Test.AppendAction(action);
      mCurrentVerifier = new FacialActionVerifierImpl2(
              mFacialActionVerifierNativeFactory.createFacialActionVerifier(),
              action, mNotifier, 10000L, true);
      mHistoryActionTypeList.add(action);
      return mCurrentVerifier;
    } else if (mLivenessDetectionEnabled) {
      try {
        // Tally the finished verifier; a state other than PASS, FAIL or TIME_OUT adds nothing, so
        // calling before it finishes records no step.
        FacialActionVerifierIf.FacialActionVerificationState finalResult = getCurrentVerifierState();
        if (finalResult == FacialActionVerifierIf.FacialActionVerificationState.PASS) {
          if (mCurrentVerifier.isExpressionAction()) {
            mNumberPassedExprAction++;
          } else if (mCurrentVerifier.isPoseAction()) {
            mNumberPassedPoseAction++;
          }
        } else if (finalResult == FacialActionVerifierIf.FacialActionVerificationState.FAIL) {
          if (mCurrentVerifier.isExpressionAction()) {
            mNumberFailedExprAction++;
          }  else if (mCurrentVerifier.isPoseAction()) {
            mNumberFailedPoseAction++;
          } else mNumberFailedPrepareAction++;
        } else if (finalResult == FacialActionVerifierIf.FacialActionVerificationState.TIME_OUT) {
          if (mCurrentVerifier.isExpressionAction()) {
            mNumberTimeoutExprAction++;
          } else if (mCurrentVerifier.isPoseAction()) {
            mNumberTimeoutPoseAction++;
          } else mNumberTimeoutPrepareAction++;
        }
      } catch (NullPointerException e) {
        // A NullPointerException while tallying ends the session with null.
        return null;
      }
      // Tallying comes first so the verdict includes the step just finished; any settled verdict
      // returns null below instead of a new verifier.
      if (isLiveness() == LivenessVerificationResult.UNKNOWN) {
        // With NO_DUPLICATE_ACTION, every earlier action is dropped from the candidates.
        if (ApplicationParameters.NO_DUPLICATE_ACTION) {
          for (Integer action : mHistoryActionTypeList) {
            removeElementFromCandidateList(actionCandidates, action);
          }
        }
        if (!mHistoryActionTypeList.isEmpty()) {
          int lastAction = mHistoryActionTypeList.get(mHistoryActionTypeList.size()-1);
          // -1 matches no candidate, so only a head move's opposite is ever removed.
          int avoidAction = -1;
          if (lastAction == 54) //down
            avoidAction = 53;// up
          else if (lastAction == 53)
            avoidAction = 54;
          else if (lastAction == 51) //left
            avoidAction = 52;// right
          else if (lastAction == 52)
            avoidAction = 51;
          removeElementFromCandidateList(actionCandidates, avoidAction);
        }
        // When one pass remains, the last action is narrowed so that a required kind not yet
        // passed gets done: the head-move codes are removed if no expression has passed, and codes
        // 1 to 4 are removed if no pose has passed.
        if (getNumberOfPassStep() == mMinNumberPassAction - 1) {
          if (mNumberPassedExprAction == 0 && ApplicationParameters.MUST_DO_EXP) {
            removeElementFromCandidateList(actionCandidates,54);
            removeElementFromCandidateList(actionCandidates,53);
            removeElementFromCandidateList(actionCandidates,51);
            removeElementFromCandidateList(actionCandidates,52);
          }
          if (mNumberPassedPoseAction == 0 && ApplicationParameters.MUST_DO_POSE) {
            removeElementFromCandidateList(actionCandidates,3);
            removeElementFromCandidateList(actionCandidates,4);
            removeElementFromCandidateList(actionCandidates,1);
            removeElementFromCandidateList(actionCandidates,2);
          }
        }
        // If filtering removed everything, nextInt(0) throws IllegalArgumentException.
        int action = actionCandidates.get(mRandom.nextInt(actionCandidates.size()));
        mHistoryActionTypeList.add(action);
        ResultWriter4Test.AppendAction(action);
        mCurrentVerifier = new FacialActionVerifierImpl2(
                mFacialActionVerifierNativeFactory.createFacialActionVerifier(),
                action, mNotifier, 10000L, false);
        return mCurrentVerifier;
      }
      // Null signals that isLiveness has a verdict.
      return null;
    }
    // With detection disabled, the same verifier is returned and nothing is tallied.
    return mCurrentVerifier;
  }

  @Override
  public int getNumberOfPassStep() {
    return mNumberPassedExprAction + mNumberPassedPoseAction;
  }

  @Override
  public int getNumberOfFailStep() {
    // Unlike passes, fails and timeouts also count actions that are neither expression nor pose.
    return mNumberFailedExprAction + mNumberFailedPoseAction + mNumberFailedPrepareAction;
  }
  @Override
  public int getNumberOfTimeoutStep() {
    return mNumberTimeoutExprAction + mNumberTimeoutPoseAction + mNumberTimeoutPrepareAction;
  }

}
