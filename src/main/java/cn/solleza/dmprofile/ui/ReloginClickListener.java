package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.foundation.customview.ConfirmDialog;
import cn.solleza.projectfoundation.Navigator;

/**
 * The re-login dialog's button (session no longer valid): closes it and opens the login page,
 * which comes back here.
 */
public class ReloginClickListener implements View.OnClickListener {
    private final MyBankCardActivity activity;
    private final ConfirmDialog dialog;

    public ReloginClickListener(MyBankCardActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Navigator.getInstance().open(activity, "dmlife://login?isGoBack=true");
    }
}
