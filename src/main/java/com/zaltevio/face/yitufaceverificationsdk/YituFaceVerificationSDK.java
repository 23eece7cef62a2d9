/*
 * Hands out the liveness detection fragment and keeps the one it built last. Each new request
 * first calls destory() on the previous fragment, then creates its replacement through
 * LivenessDetectionFragment.newInstance. The object also holds a network timeout in milliseconds
 * that starts at 10000.
 */
package com.zaltevio.face.yitufaceverificationsdk;

import android.app.Activity;

import com.zaltevio.face.utilities.datatype.UserInfo;
import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.yitufaceverificationsdk.backend.FacePairVerifierClientIf;
import com.zaltevio.face.yitufaceverificationsdk.datatype.LivenessDetectionParameter;
import com.zaltevio.face.yitufaceverificationsdk.fragment.LivenessDetectionFragment;
import com.zaltevio.face.yitufaceverificationsdk.handler.LivenessVerificationHandlerIf;

public class YituFaceVerificationSDK {
    private static final String TAG = YituFaceVerificationSDK.class.getSimpleName();

    /**
     * Fragment returned by the most recent getLivenessDetectionFragment call, or null before the
     * first call; the next call uses it to tear the old fragment down.
     */
    private LivenessDetectionFragment mLastLivenessDetectionFragment;
    /**
     * Network timeout in milliseconds, 10000 unless SetNetWorkTimeout replaces it.
     */
    private long mTimeOutInMilliSec = 10000;

    public void SetNetWorkTimeout(long timeOutInMilliSec) {
        if (mTimeOutInMilliSec <= 0) {
            throw new IllegalArgumentException("invalid timeout argument: " + timeOutInMilliSec);
        }
        this.mTimeOutInMilliSec = timeOutInMilliSec;
    }

    public LivenessDetectionFragment getLivenessDetectionFragment(final Activity activity,
                                                                  final UserInfo userInfo,
                                                                  final LivenessDetectionParameter detectionParameter,
                                                                  final LivenessVerificationHandlerIf verificationHandlerIf,
                                                                  final FacePairVerifierClientIf pairVerifierClientIf,
                                                                  final boolean actionDetectOnly) {
        // The previous fragment is destroyed before the activity is checked, so even a call that
        // then throws for a null activity has already torn it down.
        if (null != mLastLivenessDetectionFragment) {
            mLastLivenessDetectionFragment.destory();
        }
        if (null == activity) {
            LogUtil.e(TAG, "throw expception");
            throw (new IllegalArgumentException("activity is null"));
        }
        // Every argument except the activity goes to newInstance unchecked, and the new fragment
        // replaces the stored reference before it is returned.
        mLastLivenessDetectionFragment = LivenessDetectionFragment.newInstance(activity, userInfo, detectionParameter, verificationHandlerIf, pairVerifierClientIf, actionDetectOnly);
        return mLastLivenessDetectionFragment;
    }

}
