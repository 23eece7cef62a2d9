package cn.solleza.dmlogin.ui;

import android.view.View;

/** Empties the mobile field. */
class ClearPhoneClickListener implements View.OnClickListener {
    final LoginActivity activity;

    ClearPhoneClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Empty text goes through the field like any edit, so its text watchers see it.
        activity.mobileEditText.setText("");
    }
}
