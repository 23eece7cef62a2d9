package cn.solleza.dmlogin.ui;

import android.view.View;

import cn.solleza.dmlogin.R;

import org.apache.commons.lang3.StringUtils;

/**
 * Checks that a mobile and a password are typed, then starts the login with the mobile check.
 */
class LoginButtonClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginButtonClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Cleared first so a tip from an earlier try doesn't stay when this one passes.
        activity.errorText.setText("");
        // Spaces are stripped before the check, so a mobile of only spaces counts as empty.
        if (StringUtils.isEmpty(activity.mobileEditText.getText().toString().replace(" ", ""))) {
            activity.errorText.setText(R.string.login_mobile_empty);
            return;
        }
        // The password is checked untrimmed, so spaces alone pass.
        if (StringUtils.isEmpty(activity.passwordEditText.getText().toString())) {
            activity.errorText.setText(R.string.login_password_empty);
            return;
        }
        activity.requestMobileCheck();
    }
}
