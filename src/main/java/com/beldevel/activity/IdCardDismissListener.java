/*
 * Dialog button that only closes the dialog and leaves the ID card activity's state untouched.
 */
package com.beldevel.activity;

import android.content.DialogInterface;

class IdCardDismissListener implements DialogInterface.OnClickListener {

    final IdCardAct activity;

    IdCardDismissListener(IdCardAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
