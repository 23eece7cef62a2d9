package cn.solleza.dmlogin.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.manager.UserSession;

/** Changes the login password through the reset-password screen for the account's mobile. */
class ModifyTextPasswordClickListener implements View.OnClickListener {
    final PasswordSecurityActivity activity;

    ModifyTextPasswordClickListener(PasswordSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The mobile is the session's, so the reset applies to the logged-in account.
        Navigator.getInstance().open(activity, "dmlife://resetPassword?isGoBack=true&mobile=" + UserSession.getInstance().getMobile());
    }
}
