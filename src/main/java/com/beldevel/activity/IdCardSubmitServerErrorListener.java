/*
 * Button for the submission's server error dialog; it closes the dialog without resubmitting or
 * clearing the photos.
 */
package com.beldevel.activity;

import android.content.DialogInterface;

class IdCardSubmitServerErrorListener implements DialogInterface.OnClickListener {

    final IdCardSubmitCallback callback;

    IdCardSubmitServerErrorListener(IdCardSubmitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
