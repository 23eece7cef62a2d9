package cn.solleza.dmlogin.ui;

import android.view.View;

/** Skips the gesture setup of the reminder flow. */
class GestureSettingSkipClickListener implements View.OnClickListener {
    final GestureSettingActivity activity;

    GestureSettingSkipClickListener(GestureSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ends setup the same way as a finished flow, but saves nothing.
        activity.finishSetup();
    }
}
