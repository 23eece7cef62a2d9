/*
 * Button for the submission's network error dialog; it only closes the dialog and does not resend
 * the ID card data.
 */
package com.beldevel.activity;

import android.content.DialogInterface;

class IdCardSubmitNetworkErrorListener implements DialogInterface.OnClickListener{

    final IdCardSubmitCallback callback;

    IdCardSubmitNetworkErrorListener(IdCardSubmitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
