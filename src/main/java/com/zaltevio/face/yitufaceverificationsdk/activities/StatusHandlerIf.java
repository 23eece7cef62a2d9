/*
 * Callback contract through which the liveness flow reports to its screen: pair verification
 * images and final results, UI state changes, prompts for the next action, audio and sample video
 * playback, progress, timeouts and toasts. The int constants fall into groups: UI flag bits,
 * verification result codes, pair verification status codes, and ids for playAudio.
 */
package com.zaltevio.face.yitufaceverificationsdk.activities;

import com.zaltevio.face.utilities.datatype.ActionResult;
import com.zaltevio.face.utilities.datatype.UserInfo;
import com.zaltevio.face.yitufaceverificationsdk.backend.FacePairVerifierClientIf;
import com.zaltevio.face.yitufaceverificationsdk.datatype.DetectionFrame;

import java.util.List;

public interface StatusHandlerIf {
    /**
     * Outcome that goes with each progress update.
     */
    enum UI_PROGRESS {
        PROGRESS_NOT_REACH,
        PROGRESS_FAILED,
        PROGRESS_PASS,
        PROGRESS_TIME_OUT
    }

    /**
     * Flag values are powers of two, so several can be combined with bitwise OR and tested with
     * AND.
     */
    int UI_NONE = 0x00000000;
    int UI_SCREEN_GREEN = 0x00000001;
    int UI_VERIFY_SUCC_VIBRATE = 0x00000002;
    int UI_PASS_VIBRATE = 0x00000008;
    int UI_VERIFY_TIMEOUT_VIBRATE = 0x00000004;
    int UI_FAIL_VIBRATE = 0x00000008;
    int UI_SCREEN_GREY = 0x00000010;

    int UI_END_WITH_IS_LIVENESS = 0x00000020;
    int UI_END_WTIH_IS_NOT_LIVENESS = 0x00000040;
    int UI_END_WITH_NOT_SAME_USER_REGISTERED = 0x00000080;
    int UI_END_WITH_IS_USER_REGISTERED = 0x00000100;

    /**
     * Result codes 0, 1, 2 and 8 sit apart from the PAIR_VERIFY codes 3 to 7 below, so no code
     * from one group collides with the other.
     */
    int VERIFICATION_RESULT_PASS = 0;
    int VERIFICATION_RESULT_NOT_ALIVE = 1;
    int VERIFICATION_RESULT_NOT_SAME_USER_REGISTERED = 2;
    int VERIFICATION_RESULT_TIMEOUT = 8;

    /**
     * These differ from the constants of the same names in FacePairVerifierClientIf, where server
     * error is 1, SDK error 2 and network error 3. A status must be compared against the group it
     * came from.
     */
    int PAIR_VERIFY_SERVER_ERROR = 4;
    int PAIR_VERIFY_NETWORK_ERROR = 6;
    int PAIR_VERIFY_TIME_OUT = 3;
    int PAIR_VERIFY_SDK_ERROR = 5;
    int PAIR_VERIFY_INTERRUPTED = 7;

    /**
     * Ids for playAudio, numbered 1 to 12 with no value repeated.
     */
    int AUDIO_EYE_CLOSE = 1;
    int AUDIO_MOUTH_OPEN = 2;
    int AUDIO_HEAD_LEFT = 3;
    int AUDIO_HEAD_DOWN = 4;
    int AUDIO_HEAD_UP = 5;
    int AUDIO_HEAD_RIGHT = 6;
    int AUDIO_VERIFICATION_FAIL = 7;
    int AUDIO_VERIFICATION_PASS = 8;
    int AUDIO_NEXT_ACTION = 9;
    int AUDIO_GET_READY = 10;
    int AUDIO_NOT_USER = 11;
    int AUDIO_TIME_OUT = 12;

    void onPairVerificationImg(List<DetectionFrame> detectionFrameList, final String imgData);

    void onFacialVerificationFinish(int pairVerifyStatus, float pairVerifyScore,
                                    final String imgData,
                                    final List<ActionResult> actionResultList,
                                    final UserInfo userInfo,
                                    final FacePairVerifierClientIf facePairVerifierClient);

    void updateUI(int status,
                  final String imgData,
                  final String sessionId);

    void nextAction(int actionId, long delay);

    void playAudio(int audioId);

    void readyVideo(int videoResId);

    void playSampleVideo(int videoResId);

    void stopSampleVideo();

    void updateProgress(int progress, UI_PROGRESS status);

    void updateTimeOut(long timeout);

    void updateReadyNotification(boolean prepared);

    void popWaitToast(long timeout, String secondMessage);

    void withDrawToast();

}
