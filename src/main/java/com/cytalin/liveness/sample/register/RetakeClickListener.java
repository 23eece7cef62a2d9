package com.cytalin.liveness.sample.register;

import android.content.Intent;
import android.view.View;

/**
 * "Retake" on the register result: captures the image again in the same mode, in place of this
 * result.
 */
class RetakeClickListener implements View.OnClickListener {
    private final SampleRegisterResultActivity activity;
    private final int captureMode;

    RetakeClickListener(SampleRegisterResultActivity activity, int captureMode) {
        this.activity = activity;
        this.captureMode = captureMode;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getActivity(), SampleImageCaptureActivity.class);
        intent.putExtra("username", activity.username);
        // The same mode is passed on, so a back-side retake does not fall back to the front-side
        // default.
        intent.putExtra("capture_mode", captureMode);
        activity.startActivity(intent);
        // Finished so the outdated result does not stay beneath the new capture.
        activity.finish();
    }
}
