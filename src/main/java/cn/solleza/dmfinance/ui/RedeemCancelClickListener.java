package cn.solleza.dmfinance.ui;

import android.app.Activity;
import android.view.View;

import cn.solleza.foundation.customview.ConfirmDialog;

/** "Cancel redeem" in a result screen's portfolio warning: the user keeps the result; the dialog closes. */
public class RedeemCancelClickListener implements View.OnClickListener {
    private final Activity activity;
    private final ConfirmDialog dialog;

    public RedeemCancelClickListener(Activity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only the dialog closes; the result screen stays open and nothing else is done.
        dialog.dismiss();
    }
}
