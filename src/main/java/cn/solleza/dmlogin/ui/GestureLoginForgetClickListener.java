package cn.solleza.dmlogin.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.manager.UserSession;

/** Forgotten gesture: log in again with the password of the same mobile, which turns the gesture off. */
class GestureLoginForgetClickListener implements View.OnClickListener {
    final GestureLoginActivity activity;

    GestureLoginForgetClickListener(GestureLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // lockmobile and closeGesture ask the login screen to use this mobile and to turn the
        // gesture off afterwards.
        Navigator.getInstance().open(activity, "dmlife://login?loginVerify=true&lockmobile=true&closeGesture=true&mobile="
                + UserSession.getInstance().getMobile());
        // Finished so Back from the login doesn't return to this gesture pad.
        activity.finish();
    }
}
