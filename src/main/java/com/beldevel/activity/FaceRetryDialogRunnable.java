/*
 * Shows a non-cancelable dialog saying face recognition failed; Back and outside taps do not close
 * it, so the user must press its retry button, which FaceRetryClickListener handles.
 */
package com.beldevel.activity;

import android.app.AlertDialog;

class FaceRetryDialogRunnable implements Runnable {
    final UserInformationAct activity;

    FaceRetryDialogRunnable(UserInformationAct act) {
        this.activity = act;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(activity.mContext)
                .setMessage("人脸识别失败，别紧张，多来几次吧")
                .setPositiveButton("重试", new FaceRetryClickListener(this))
                .setCancelable(false)
                .show();
    }
    
}
