package cn.solleza.dmlogin.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/** Opens the reset-password screen for the mobile typed on the login screen. */
class ForgetPasswordClickListener implements View.OnClickListener {
    final LoginActivity activity;

    ForgetPasswordClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Spaces are removed, so a grouped number like "123 4567" is passed as 1234567.
        String mobile = activity.mobileEditText.getText().toString().replace(" ", "");
        Navigator.getInstance().open(activity, "dmlife://resetPassword?isGoBack=true&mobile=" + mobile);
    }
}
