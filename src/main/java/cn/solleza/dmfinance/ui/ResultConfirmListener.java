package cn.solleza.dmfinance.ui;

import android.app.Activity;
import android.view.View;

import cn.solleza.foundation.customview.ConfirmDialog;

/** "I know" on a trade result screen's message or notice dialog: closes the dialog. */
public class ResultConfirmListener implements View.OnClickListener {
    private final Activity activity;
    private final ConfirmDialog dialog;

    public ResultConfirmListener(Activity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only the dialog closes; the result screen stays.
        dialog.dismiss();
    }
}
