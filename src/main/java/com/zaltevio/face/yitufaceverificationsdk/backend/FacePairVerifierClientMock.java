/*
 * No-op implementation of FacePairVerifierClientIf that ignores every argument and does no work.
 * Its getters return fixed values: a null session id, zero for similarity, result, status and
 * round-trip time, and false for end of verification.
 */
package com.zaltevio.face.yitufaceverificationsdk.backend;

import com.zaltevio.face.utilities.datatype.AccessInfo;
import com.zaltevio.face.yitufaceverificationsdk.datatype.DetectionFrame;
import com.zaltevio.face.yitufaceverificationsdk.datatype.PairVerificationConfig;

import java.util.List;

public class FacePairVerifierClientMock implements FacePairVerifierClientIf {
    private static final String TAG = FacePairVerifierClientMock.class.getSimpleName();

    @Override
    public void initClient(String sdkUrl, String username, String secret, AccessInfo accessInfo) {

    }

    @Override
    public void startSession(String sessionNumber, String userId, String baseUrl, PairVerificationConfig pairVerificationConfig) {

    }

    @Override
    public void pairVerify(String imgData, String userId, final String baseUrl, List<DetectionFrame> detectionFrameList, String sessionId) {

    }

    @Override
    public String getSessionId() {
        // Null, since no session is ever started.
        return null;
    }

    @Override
    public void endPairVerificationSession(int pairVerificationCount) {

    }

    @Override
    public float getPairVerificationSimilarity() {
        return 0;
    }

    @Override
    public int getPairVerificationResult() {
        return 0;
    }

    @Override
    public int getPairVerificationStatus() {
        // Zero equals PAIR_VERIFY_SUCC, so a caller comparing this status against the interface
        // constants sees success.
        return 0;
    }

    @Override
    public long getAverageRTT() {
        return 0;
    }

    @Override
    public boolean isEndofPairVerification() {
        // Always false, so a caller polling this method for the end of verification never sees it
        // finish.
        return false;
    }


}
