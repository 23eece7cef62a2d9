/*
 * List-dialog handler that copies the tapped entry, educations[which], into the education_personal
 * field of AddPersonalInfoAct, where which is the tapped item's index.
 */
package com.beldevel.activity;

import android.content.DialogInterface;

class EducationChoiceClickListener implements DialogInterface.OnClickListener {
    final AddPersonalInfoAct activity;

    EducationChoiceClickListener(AddPersonalInfoAct act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.education_personal.setText(activity.educations[which]);
    }

}
