/*
 * Click handler for the success dialog's button. It dismisses the dialog and then finishes the
 * MyTradePwdEditAct held by the given callback.
 */
package com.beldevel.activity;

import android.content.DialogInterface;

// 对话框监听
class TradePwdChangeSuccessDialogListener implements DialogInterface.OnClickListener {
    final TradePwdChangeSuccessCallback callback;

    TradePwdChangeSuccessDialogListener(TradePwdChangeSuccessCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        callback.callback.finish();
    }
}
