/*
 * Handles the next-step button of the face-success dialog: reaching UserInformationAct through
 * runnable.callback.activity, it recycles the liveness fragment and restores the button layout,
 * then leaves for IdCardAct.
 */
package com.beldevel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.beldevel.R;
import com.zaltevio.face.yitulivenessdetectionsdk.sdk.LivenessDetectionSDK;

class FaceSuccessClickListener implements DialogInterface.OnClickListener {
    final FaceSuccessDialogRunnable runnable;

    FaceSuccessClickListener(FaceSuccessDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LivenessDetectionSDK.recycleFragment(runnable.callback.activity.mLivenessDetectionFragment, UserInformationAct.act);
        runnable.callback.activity.findViewById(R.id.livenessDetectionFragment).setVisibility(View.INVISIBLE);
        runnable.callback.activity.findViewById(R.id.choose_button_layout).setVisibility(View.VISIBLE);
        // finish comes before startActivity; the launch still happens because finish only
        // schedules the end of the activity, and the finished screen leaves the back stack.
        runnable.callback.activity.finish();
        runnable.callback.activity.startActivity(new Intent(runnable.callback.activity.mContext, IdCardAct.class));
    }

}
