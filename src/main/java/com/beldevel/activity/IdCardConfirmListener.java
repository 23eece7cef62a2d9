/*
 * Confirm button of an ID card dialog: it closes the dialog first, then starts the activity's
 * uploadInformation.
 */
package com.beldevel.activity;

import android.content.DialogInterface;

class IdCardConfirmListener implements DialogInterface.OnClickListener {

    final IdCardAct activity;

    IdCardConfirmListener(IdCardAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.uploadInformation();
    }
}
