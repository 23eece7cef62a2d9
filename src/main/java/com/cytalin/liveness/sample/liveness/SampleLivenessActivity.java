/*
 * Runs liveness detection on top of BaseLivenessActivity. onCreate initialises the detection SDK
 * config and reads the user name, and detection starts only from onInitializeSuccess, while
 * onInitializeFail closes the screen. A success returns RESULT_OK after one second; a failure
 * finishes after one second only when requestCode is 1. Both outcomes log an analytics event, and
 * the AnalyticsPage methods identify this page.
 */
package com.cytalin.liveness.sample.liveness;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.veltefen.cjjanalytics.agent.AnalyticsAgent;
import com.cytalin.liveness.sample.liveness.base.BaseLivenessActivity;

import java.util.HashMap;

/**
 * 活体检测示例
 */
public class SampleLivenessActivity extends BaseLivenessActivity implements com.veltefen.cjjanalytics.track.AnalyticsPage {
    public static final String TAG = SampleLivenessActivity.class.getSimpleName();
    String mUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1. 初始化活体检测SDK
        com.cytalin.face.livenessdetectorsdk.config.LivenessSdkConfig.getInstance().init("testid", "testid");

        // getExtras() must be non-null here, so this activity expects to be started with the
        // username extra, as both launchers in this sample do.
        mUserName = getIntent().getExtras().getString("username");

    }

    // 2. 初始化成功后开始活体检测
    @Override
    public void onInitializeSuccess() {
        super.onInitializeSuccess();
        super.startDetection();
    }

    private void finishWithResult(Intent resultIntent) {
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    // 3. 检测成功，延迟一秒后返回结果
    @Override
    public void onLivenessSuccess(final com.zaltevio.face.yitufaceverificationsdk.datatype.LivenessDetectionResult result) {
        super.onLivenessSuccess(result);
        // The Handler is bound to the calling thread's looper, so the delayed finish runs there
        // after 1000 ms; the result is an empty Intent carrying no data.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    finishWithResult(new Intent());
                }
            }
        }, 1 * 1000);
        AnalyticsAgent.onEvent(this, "人脸识别_验证成功");
    }

    @Override
    public void onInitializeFail(Throwable e) {
        super.onInitializeFail(e);
        // finish() is posted through runOnUiThread, so closing happens on the UI thread whichever
        // thread delivers this callback.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        });
    }

    // 检测失败，延迟一秒后处理
    @Override
    public void onLivenessFail(final int requestCode, com.zaltevio.face.yitufaceverificationsdk.datatype.LivenessDetectionResult result) {
        super.onLivenessFail(requestCode, result);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any other request code leaves the activity open after a failure.
                if (requestCode == 1) {
                    finish();
                }
            }
        }, 1 * 1000);
        AnalyticsAgent.onEvent(this, "人脸识别_验证失败");
    }

    @Override
    public String getPageId() {
        return "livenessDetection";
    }

    @Override
    public String getPageName() {
        return "人脸识别";
    }

    @Override
    public HashMap<String, String> getPageParams() {
        // No extra parameters are reported for this page.
        return null;
    }
}
