/*
 * Dialog button handler for SMSVericationAct that empties the verification-code field vCodeView
 * and then dismisses the dialog.
 */
package com.beldevel.activity;

import android.content.DialogInterface;

class ClearVcodeClickListener implements DialogInterface.OnClickListener {
    final SMSVericationAct activity;

    ClearVcodeClickListener(SMSVericationAct act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.vCodeView.setText("");
        dialog.dismiss();
    }

}
