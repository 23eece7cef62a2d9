/*
 * List-dialog handler that copies the tapped entry, marriages[which], into the marriage_personal
 * field of AddPersonalInfoAct, where which is the tapped item's index.
 */
package com.beldevel.activity;

import android.content.DialogInterface;

class MarriageChoiceClickListener implements DialogInterface.OnClickListener {
    final AddPersonalInfoAct activity;

    MarriageChoiceClickListener(AddPersonalInfoAct act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.marriage_personal.setText(activity.marriages[which]);
    }

}
