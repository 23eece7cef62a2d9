/*
 * Shows a non-cancelable dialog saying the network is poor; UploadPhotosCallback posts it when the
 * upload fails without an ErrorResponse, and its retry button is handled by
 * NetworkBusyClickListener.
 */
package com.beldevel.activity;

import android.app.AlertDialog;

class NetworkBusyDialogRunnable implements Runnable {
    final UploadPhotosCallback callback;

    NetworkBusyDialogRunnable(UploadPhotosCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(callback.activity.mContext).setTitle("当前网络不给力，请重试")
                .setPositiveButton("重试", new NetworkBusyClickListener(this))
                .setCancelable(false)
                .show();
    }
    
}
