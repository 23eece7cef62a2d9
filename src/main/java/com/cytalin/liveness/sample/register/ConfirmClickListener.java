package com.cytalin.liveness.sample.register;

import android.view.View;

/**
 * "Confirm" on the register result: closes the result.
 */
class ConfirmClickListener implements View.OnClickListener {
    private final SampleRegisterResultActivity activity;

    ConfirmClickListener(SampleRegisterResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes the result without starting another screen.
        activity.finish();
    }
}
