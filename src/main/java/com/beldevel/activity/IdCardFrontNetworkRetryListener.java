/*
 * Retry button for the front-side upload's network error dialog: it closes the dialog, then clears
 * photo index 0, the front side.
 */
package com.beldevel.activity;

import android.content.DialogInterface;

class IdCardFrontNetworkRetryListener implements DialogInterface.OnClickListener {

    final IdCardFrontUploadCallback callback;

    IdCardFrontNetworkRetryListener(IdCardFrontUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        callback.activity.clearPhoto(0);
    }
}
