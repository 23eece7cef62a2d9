/*
 * Hands out one shared verifier adapter for the whole process, built on the first
 * createFacialActionVerifier call around a new native verifier and initialized with the configured
 * model path. restartSession forwards to that shared instance and only logs an error if none has
 * been created yet.
 */
package com.zaltevio.face.nativecode.facial_action;

import com.zaltevio.face.utilities.configs.ApplicationParameters;
import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierNative2If;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierNativeFactory2If;

public class FacialActionVerifierNativeFactoryWrapper2
        implements FacialActionVerifierNativeFactory2If {

    private static final String TAG = "FacialActionVerifierNativeFactoryWrapper2";

    /**
     * Static, so every factory instance returns the same adapter once it exists.
     */
    private static FacialActionVerifierNative2If sFacialActionVerifier;

    @Override
    public FacialActionVerifierNative2If createFacialActionVerifier() {
        if (sFacialActionVerifier == null) {
            sFacialActionVerifier = new FacialActionVerifierNativeWrapper2(
                    new FacialActionVerifierForJava());
            // Runs after the field is assigned, so if init throws the field still holds the
            // adapter and later calls return it without calling init again.
            sFacialActionVerifier.init(ApplicationParameters.MODEL_PATH);
        }
        return sFacialActionVerifier;
    }

    @Override
    public void restartSession() {
        if(null != sFacialActionVerifier) {
            sFacialActionVerifier.restartSession();
        } else {
            LogUtil.e(TAG, "restart session before sFacialActionVerifier initialized...");
        }
    }
}
