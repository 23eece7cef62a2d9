package cn.solleza.dmlogin.ui;

import android.view.View;

/** "Cancel" in the gesture-locked dialog: leaves the gesture login. */
class GestureLoginNegativeClickListener implements View.OnClickListener {
    final GestureLoginActivity activity;

    GestureLoginNegativeClickListener(GestureLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This only closes the screen. The locked flag set before the dialog stays as it is.
        activity.finish();
    }
}
