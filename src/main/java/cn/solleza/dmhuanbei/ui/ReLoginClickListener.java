package cn.solleza.dmhuanbei.ui;

import android.view.View;

import cn.solleza.foundation.customview.ConfirmDialog;

/**
 * The re-login dialog's button: closes the dialog and opens the login page.
 */
class ReLoginClickListener implements View.OnClickListener {
    final HuanbeiContainerFragment fragment;
    final ConfirmDialog dialog;

    ReLoginClickListener(HuanbeiContainerFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        fragment.openLogin(false);
    }
}
