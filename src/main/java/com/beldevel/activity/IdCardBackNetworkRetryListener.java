/*
 * Retry button for the back-side upload's network error dialog: clears photo index 1, the back
 * side (the front listeners use 0), then closes the dialog.
 */
package com.beldevel.activity;

import android.content.DialogInterface;

class IdCardBackNetworkRetryListener implements DialogInterface.OnClickListener {

    final IdCardBackUploadCallback callback;

    IdCardBackNetworkRetryListener(IdCardBackUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.activity.clearPhoto(1);
        dialog.dismiss();
    }
}
