/*
 * Implements the verification client interface with no effect: init and send do nothing, and every
 * getter returns null.
 */
package com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification;

import com.zaltevio.face.utilities.datatype.AccessInfo;
import com.zaltevio.face.utilities.datatype.ActionResult;
import com.zaltevio.face.yitufaceverificationsdk.datatype.DetectionFrame;

import java.util.List;

public class FaceImageVerificationClientMock implements FaceImageVerificationClientIf {
    @Override
    public void initClient(String startSession, String imageVerify, String endSession, AccessInfo accessInfo) {

    }

    @Override
    public String startSession(String userId, FaceImageVerificationParameter pairVerificationConfig) {
        return null;
    }

    @Override
    public void sendImageToVerify(String userId, List<DetectionFrame> detectionFrameList) {

    }

    @Override
    public FaceImageVerificationResult getVerificationResult() {
        return null;
    }

    @Override
    public String getSessionId() {
        return null;
    }

    /**
     * Callers of this mock must handle null here, since there is no empty list to fall back on.
     */
    public List<ActionResult> getActionResults() {
        return null;
    }
}
