package cn.solleza.dmlogin.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/** Changes the gesture password (verify the old one, then draw a new one). */
class ModifyGestureClickListener implements View.OnClickListener {
    final PasswordSecurityActivity activity;

    ModifyGestureClickListener(PasswordSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // mode 1 verifies the old gesture, then draws a new one.
        Navigator.getInstance().open(activity, "dmlife://gesturePassword?mode=1");
    }
}
