/*
 * Handles the retry button of the upload-error dialog by resetting the face screen: it recycles
 * the liveness fragment through the static UserInformationAct.act, hides its container and shows
 * choose_button_layout again.
 */
package com.beldevel.activity;

import android.content.DialogInterface;
import android.view.View;

import com.beldevel.R;
import com.zaltevio.face.yitulivenessdetectionsdk.sdk.LivenessDetectionSDK;

class UploadErrorClickListener implements DialogInterface.OnClickListener {
    final UploadErrorDialogRunnable runnable;

    UploadErrorClickListener(UploadErrorDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LivenessDetectionSDK.recycleFragment(runnable.callback.activity.mLivenessDetectionFragment, UserInformationAct.act);
        runnable.callback.activity.findViewById(R.id.livenessDetectionFragment).setVisibility(View.INVISIBLE);
        runnable.callback.activity.findViewById(R.id.choose_button_layout).setVisibility(View.VISIBLE);
    }

}
