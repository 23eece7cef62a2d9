package cn.solleza.dmlogin.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/** Logs in with another account (the password login) instead of the gesture. */
class GestureLoginSwitchClickListener implements View.OnClickListener {
    final GestureLoginActivity activity;

    GestureLoginSwitchClickListener(GestureLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A plain login link with no mobile, so another account can log in.
        Navigator.getInstance().open(activity, "dmlife://login");
        activity.finish();
    }
}
