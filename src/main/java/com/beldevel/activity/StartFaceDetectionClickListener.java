/*
 * Dialog button handler that logs an analytics event through TCAgent.onEvent and then starts the
 * liveness check through the activity's mLivenessDetectionSDK.
 */
package com.beldevel.activity;

import android.content.DialogInterface;

import com.tendcloud.tenddata.TCAgent;

class StartFaceDetectionClickListener implements DialogInterface.OnClickListener {
    final UserInformationAct activity;

    StartFaceDetectionClickListener(UserInformationAct act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TCAgent.onEvent(activity.mContext, "人脸识别页_开始检测");
        activity.mLivenessDetectionSDK.start();
    }

}
