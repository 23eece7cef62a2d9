package com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification;

import com.zaltevio.face.utilities.datatype.AccessInfo;
import com.zaltevio.face.yitufaceverificationsdk.datatype.DetectionFrame;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 *
 * Face Image Verification Service Interface
 */
public interface FaceImageVerificationClientIf {
    /**
     * The server's "rtn" codes that the clients tell apart (see /work/tools/face-endpoints.md).
     */
    final class SDK_ERROR_CODE {
        public static final int OK = 0;
        public static final int ERR_INTERNAL_ERROR = -1;
        public static final int ERR_TOO_MANY_REQUESTS_PER_SECOND = -2;
        public static final int ERR_INVALID_USER = -3;
        public static final int ERR_ACCOUNT_LIMIT = -4;
        public static final int ERR_BANED_SIGIN = -5;
    }

    /**
     * start a  face image verification session
     *
     * @param userid
     * @param pairVerificationConfig
     * @return session_id for the current session
     * @throws IOException
     */
    String startSession(String userid, FaceImageVerificationParameter pairVerificationConfig)
        throws IOException, JSONException;

    /**
     * send current face image to verification criteria
     *
     * @param sessionId
     * @param ImageVerificationList
     */
    void sendImageToVerify(String sessionId,
                       List<DetectionFrame> ImageVerificationList);

    /**
     * The three URLs are for starting a session, verifying images and ending it, in that order.
     */
    void initClient(String startSessionUrl, String ImageVerificationUrl, String endSessionUrl,
                    AccessInfo accessInfo);

    /**
     * May block until pending verification work finishes; must be called after the session's
     * images have been sent.
     */
    FaceImageVerificationResult getVerificationResult();

    /**
     * Empty until startSession succeeds.
     */
    String getSessionId();
}
