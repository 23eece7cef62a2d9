/*
 * Shows a non-cancelable dialog whose title is the server error message followed by a retry
 * suffix; its retry button is handled by UploadErrorClickListener.
 */
package com.beldevel.activity;

import android.app.AlertDialog;

import cn.solleza.foundation.network.error.ErrorResponse;

class UploadErrorDialogRunnable implements Runnable {
    final UploadPhotosCallback callback;
    /**
     * The ErrorResponse is held until run, because the dialog title is built only when the
     * runnable executes on the UI thread.
     */
    final ErrorResponse error;

    UploadErrorDialogRunnable(UploadPhotosCallback callback, ErrorResponse error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(callback.activity.mContext).setTitle(error.getMessage() + "，请重试")
                .setPositiveButton("重试", new UploadErrorClickListener(this))
                .setCancelable(false)
                .show();
    }

}
