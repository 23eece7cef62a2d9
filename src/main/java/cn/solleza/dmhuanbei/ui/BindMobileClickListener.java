package cn.solleza.dmhuanbei.ui;

import android.view.View;

import cn.solleza.foundation.customview.ConfirmDialog;

/**
 * The bind-mobile dialog's button: closes the dialog and opens registration or mobile binding.
 */
class BindMobileClickListener implements View.OnClickListener {
    final HuanbeiContainerFragment fragment;
    final ConfirmDialog dialog;

    BindMobileClickListener(HuanbeiContainerFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed first, so it is not still showing when the user comes back.
        dialog.dismiss();
        fragment.openRegisterOrBind();
    }
}
