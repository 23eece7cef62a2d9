package com.cytalin.liveness.sample.register;

import android.view.View;

/**
 * "Next" on the register form: a valid username moves on to choosing the capture type.
 */
class NextStepClickListener implements View.OnClickListener {
    private final SampleRegisterActivity activity;

    NextStepClickListener(SampleRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // On an invalid username nothing happens here; any message is left to checkUsername.
        if (activity.checkUsername()) {
            activity.showImageTypeChooser();
        }
    }
}
