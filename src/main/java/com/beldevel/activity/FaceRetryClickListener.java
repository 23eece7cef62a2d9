/*
 * Handles the retry button of the face-check failure dialog shown by FaceRetryDialogRunnable,
 * reaching UserInformationAct through that runnable's activity field.
 */
package com.beldevel.activity;

import android.content.DialogInterface;
import android.view.View;

import com.beldevel.R;
import com.zaltevio.face.yitulivenessdetectionsdk.sdk.LivenessDetectionSDK;

class FaceRetryClickListener implements DialogInterface.OnClickListener {
    final FaceRetryDialogRunnable runnable;

    FaceRetryClickListener(FaceRetryDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // mTag goes back to 0; the fragment is recycled through the static UserInformationAct.act,
        // its container is hidden, and choose_button_layout reappears so the user can start again.
        runnable.activity.mTag = 0;
        LivenessDetectionSDK.recycleFragment(runnable.activity.mLivenessDetectionFragment, UserInformationAct.act);
        runnable.activity.findViewById(R.id.livenessDetectionFragment).setVisibility(View.INVISIBLE);
        runnable.activity.findViewById(R.id.choose_button_layout).setVisibility(View.VISIBLE);
    }

}
