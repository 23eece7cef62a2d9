package com.cytalin.liveness.sample.liveness.base;

import android.app.Activity;
import android.os.Bundle;

import com.beldevel.R;
import com.cytalin.face.livenessdetectorsdk.config.LivenessSdkConfig;
import com.zaltevio.face.utilities.datatype.UserInfo;
import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.yitufaceverificationsdk.datatype.LivenessDetectionResult;
import com.zaltevio.face.yitufaceverificationsdk.fragment.LivenessDetectionFragment;
import com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection.VerificationResultListener;
import com.zaltevio.face.yitulivenessdetectionsdk.sdk.LivenessDetectionSDK;
import com.zaltevio.face.yitulivenessdetectionsdk.sdk.OnInitializeFinishEventListener;

import java.util.List;

/**
 * Base of the sample's liveness screen, on the face SDK (LivenessDetectionSDK, liveness only, no
 * comparison). In onStart (after the subclass's onCreate has configured LivenessSdkConfig) it
 * initialises the SDK for the user in the "username" extra and reports onInitializeSuccess or
 * onInitializeFail; startDetection shows the SDK's detection fragment, which starts detecting as
 * soon as its camera runs. The session ends in onLivenessSuccess, or in onLivenessFail with the
 * SDK's failure code (16 liveness failed, 8 timeout, 2 no face, 32 cancelled, 128 SDK error,
 * 64 network, 256 server, 4 not the user, 1 user not registered). The result holds that code
 * (0 on success) and the confidence.
 */
public class BaseLivenessActivity extends Activity
        implements OnInitializeFinishEventListener, VerificationResultListener {
    private static final String TAG = BaseLivenessActivity.class.getSimpleName();

    /** The SDK's failure codes, in the order of VerificationResultListener.VerificationFailReason. */
    private static final int[] FAIL_CODES = {16, 256, 4, 64, 32, 128, 8, 2, 1};

    private LivenessDetectionSDK mLivenessDetectionSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_liveness);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The SDK allows one init per instance; onStart runs again after the screen comes back.
        if (mLivenessDetectionSDK == null) {
            mLivenessDetectionSDK = new LivenessDetectionSDK();
            mLivenessDetectionSDK.setVerifyType(0);
            mLivenessDetectionSDK.setVerificationResultListener(this);
            // A missing "username" extra passes a null user name to the SDK.
            UserInfo userInfo = new UserInfo(getIntent().getStringExtra("username"),
                    LivenessSdkConfig.getInstance().getAccessInfo());
            // Init results arrive through onFinish and onFail, which forward to
            // onInitializeSuccess and onInitializeFail.
            mLivenessDetectionSDK.init(this, userInfo, this, true);
        }
    }

    /** Shows the detection fragment; it starts detecting once its camera preview runs. */
    protected void startDetection() {
        // Must run after onStart; before that mLivenessDetectionSDK is null.
        LivenessDetectionFragment fragment = mLivenessDetectionSDK.getLivenessDetectionFragment(this);
        // isAdded keeps repeated calls from adding the same fragment twice.
        if (fragment != null && !fragment.isAdded()) {
            // commitAllowingStateLoss lets the add go through after onSaveInstanceState, though it
            // can then be lost when the state is restored.
            getFragmentManager().beginTransaction()
                    .add(R.id.sampleLivenessFragment, fragment, LivenessDetectionFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Hooks for subclasses; the defaults only log.
     */
    public void onInitializeSuccess() {
        LogUtil.i(TAG, "liveness SDK ready");
    }

    public void onInitializeFail(Throwable e) {
        LogUtil.e(TAG, "liveness SDK init failed", e);
    }

    public void onLivenessSuccess(LivenessDetectionResult result) {
        LogUtil.i(TAG, "liveness passed, confidence " + result.confidence);
    }

    public void onLivenessFail(int requestCode, LivenessDetectionResult result) {
        LogUtil.w(TAG, "liveness failed, code " + requestCode);
    }

    @Override
    public void onFinish() {
        onInitializeSuccess();
    }

    @Override
    public void onFail(Exception e) {
        onInitializeFail(e);
    }

    @Override
    public void onVerificationSuccess(float confidence, String sessionId, List<byte[]> imageBytes,
                                      String explanation, String imageSignature) {
        // Only the confidence is carried; session id, images, explanation and signature are
        // dropped.
        LivenessDetectionResult result = new LivenessDetectionResult();
        result.confidence = confidence;
        onLivenessSuccess(result);
    }

    @Override
    public void onVerificationFail(VerificationFailReason reason, float confidence, String sessionId,
                                   List<byte[]> imageBytes, String explanation) {
        LivenessDetectionResult result = new LivenessDetectionResult();
        // A null reason maps to FAIL_CODES[5], 128 (SDK error). Because ordinal indexes the table,
        // reordering or adding enum constants shifts the codes or throws
        // ArrayIndexOutOfBoundsException.
        result.result = reason == null ? FAIL_CODES[5] : FAIL_CODES[reason.ordinal()];
        result.confidence = confidence;
        onLivenessFail(result.result, result);
    }

    @Override
    protected void onDestroy() {
        // The null check covers a screen destroyed before onStart ever ran.
        LivenessDetectionFragment fragment = mLivenessDetectionSDK == null ? null
                : mLivenessDetectionSDK.getLivenessDetectionFragment(this);
        if (fragment != null) {
            LivenessDetectionSDK.recycleFragment(fragment, this);
        }
        super.onDestroy();
    }
}
