package com.veltefen.huanbei.ui;

import android.content.DialogInterface;

/**
 * "取消" on an upgrade that is not forced: the app starts as it is.
 */
final class BootCancelUpgradeClickListener implements DialogInterface.OnClickListener {
    final BootActivity activity;

    BootCancelUpgradeClickListener(BootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Declining takes the same path as a failed check, so the config and splash still load.
        activity.loadConfigAndSplash();
    }
}
