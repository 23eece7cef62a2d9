/*
 * Dialog button handler for SMSVericationAct whose click does nothing but dismiss the dialog it
 * belongs to.
 */
package com.beldevel.activity;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final SMSVericationAct activity;

    DismissDialogClickListener(SMSVericationAct act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
