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
