package cn.solleza.dmlogin.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.manager.UserSession;

/** Forgotten gesture: log in again with the password, which turns the gesture off. */
class GestureSettingForgetClickListener implements View.OnClickListener {
    final GestureSettingActivity activity;

    GestureSettingForgetClickListener(GestureSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The mobile comes from the session, so the password login is for this account.
        Navigator.getInstance().open(activity, "dmlife://login?loginVerify=true&lockmobile=true&closeGesture=true&mobile="
                + UserSession.getInstance().getMobile());
        // Finished so Back from the login doesn't return to the setting pad.
        activity.finish();
    }
}
