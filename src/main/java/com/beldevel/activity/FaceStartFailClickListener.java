/*
 * Handles the button of the face-start failure dialog by finishing the static
 * UserInformationAct.act, not an activity reached through the runnable field.
 */
package com.beldevel.activity;

import android.content.DialogInterface;

class FaceStartFailClickListener implements DialogInterface.OnClickListener {
    final FaceStartFailDialogRunnable runnable;

    FaceStartFailClickListener(FaceStartFailDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserInformationAct.act.finish();
    }

}
