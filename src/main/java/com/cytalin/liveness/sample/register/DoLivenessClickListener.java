package com.cytalin.liveness.sample.register;

import android.content.Intent;
import android.view.View;

import com.cytalin.liveness.sample.liveness.SampleLivenessActivity;

/**
 * "Liveness" on the register result (shown once the image is uploaded): runs the liveness check
 * for the registered user.
 */
class DoLivenessClickListener implements View.OnClickListener {
    private final SampleRegisterResultActivity activity;

    DoLivenessClickListener(SampleRegisterResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The result screen is not finished, so it stays beneath the liveness screen.
        Intent intent = new Intent(activity.getActivity(), SampleLivenessActivity.class);
        // BaseLivenessActivity reads this extra as the user to check.
        intent.putExtra("username", activity.username);
        activity.startActivity(intent);
    }
}
