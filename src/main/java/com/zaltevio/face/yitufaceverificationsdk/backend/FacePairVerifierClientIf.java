/*
 * Contract for a client that runs a pair verification session against a backend. initClient
 * configures it, startSession opens a session, pairVerify submits an image with its detection
 * frames, and endPairVerificationSession closes the session. The getters report the session id,
 * similarity, result, status, end of verification and average round-trip time.
 */
package com.zaltevio.face.yitufaceverificationsdk.backend;

import com.zaltevio.face.utilities.datatype.AccessInfo;
import com.zaltevio.face.yitufaceverificationsdk.datatype.DetectionFrame;
import com.zaltevio.face.yitufaceverificationsdk.datatype.PairVerificationConfig;

import java.util.List;

public interface FacePairVerifierClientIf {
    /**
     * Status codes for this client; the values overlap the PAIR_VERIFY constants in
     * StatusHandlerIf but carry different meanings.
     */
    public static final int PAIR_VERIFY_SUCC = 0;
    public static final int PAIR_VERIFY_SERVER_ERROR = 1;
    public static final int PAIR_VERIFY_SDK_ERROR = 2;
    public static final int PAIR_VERIFY_NETWORK_ERROR = 3;

    public void initClient(String sdkUrl, String username, String secret, AccessInfo accessInfo);
    public void startSession(String sessionNumber, String userId, String baseUrl, PairVerificationConfig pairVerificationConfig);
    public void pairVerify(final String imgData, final String userId, final String baseUrl, final List<DetectionFrame> detectionFrameList, final String sessionId);
    public String getSessionId();
    public void endPairVerificationSession(int pairVerificationCount);
    public float getPairVerificationSimilarity();
    public int getPairVerificationResult();
    public int getPairVerificationStatus();
    public boolean isEndofPairVerification();
    public long getAverageRTT();
}
