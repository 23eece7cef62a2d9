/*
 * Shows a non-cancelable dialog saying face recognition succeeded; UploadPhotosCallback posts it
 * after a successful upload, and its next-step button is handled by FaceSuccessClickListener.
 */
package com.beldevel.activity;

import android.app.AlertDialog;

class FaceSuccessDialogRunnable implements Runnable {
    final UploadPhotosCallback callback;

    FaceSuccessDialogRunnable(UploadPhotosCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(callback.activity.mContext).setTitle("人脸识别成功")
                .setPositiveButton("下一步", new FaceSuccessClickListener(this))
                .setCancelable(false)
                .show();
    }

}
