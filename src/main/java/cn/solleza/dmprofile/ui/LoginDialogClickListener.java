package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.foundation.customview.ConfirmDialog;
import cn.solleza.projectfoundation.Navigator;

/**
 * The "log in again" dialog's button (the session is no longer valid): closes it and opens the
 * login page, which comes back to the tab.
 */
public class LoginDialogClickListener implements View.OnClickListener {
    private final ProfileFragment fragment;
    private final ConfirmDialog dialog;

    public LoginDialogClickListener(ProfileFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before navigating, so the dialog is not left over the tab when login returns.
        dialog.dismiss();
        Navigator.getInstance().open(fragment.getActivity(), "dmlife://login?isGoBack=true");
    }
}
