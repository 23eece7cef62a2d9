package cn.solleza.dmlogin.ui;

import android.view.View;

import cn.solleza.foundation.customview.ConfirmDialog;

/** Closes the login screen's error dialog. */
class AlertConfirmListener implements View.OnClickListener {
    final LoginActivity activity;
    final ConfirmDialog dialog;

    AlertConfirmListener(LoginActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only closes the dialog. The login screen stays as it is.
        dialog.dismiss();
    }
}
