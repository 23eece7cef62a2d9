package cn.solleza.dmlogin.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.manager.UserSession;

/** "Log in with the password" in the gesture-locked dialog. */
class GestureLoginPositiveClickListener implements View.OnClickListener {
    final GestureLoginActivity activity;

    GestureLoginPositiveClickListener(GestureLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same link as the forget button: password login for the session's mobile, which turns the
        // gesture off.
        Navigator.getInstance().open(activity, "dmlife://login?loginVerify=true&lockmobile=true&closeGesture=true&mobile="
                + UserSession.getInstance().getMobile());
        // This screen closes, so the login replaces it.
        activity.finish();
    }
}
