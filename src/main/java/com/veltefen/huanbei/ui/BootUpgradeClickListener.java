package com.veltefen.huanbei.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.beldevel.data.api.resource.LoanUpgrade;

import commutils.UpdateManager;

import org.apache.commons.lang3.StringUtils;

/**
 * "升级": downloads the new package from the upgrade link and installs it.
 */
final class BootUpgradeClickListener implements DialogInterface.OnClickListener {
    final BootActivity activity;
    final Context context;
    final LoanUpgrade result;

    BootUpgradeClickListener(BootActivity activity, Context context, LoanUpgrade result) {
        this.activity = activity;
        this.context = context;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // A URL fetched separately by BootUpgradeUrlCallback replaces the response's link. If that
        // URL has not arrived yet or is empty, the response's own link is kept.
        if (StringUtils.isNotEmpty(activity.upgradeUrl)) {
            result.upgradeUrl = activity.upgradeUrl;
        }
        // The upgrade, possibly with the replaced URL, is handed over before the download progress
        // is shown.
        UpdateManager.getInstance().init(context, result);
        UpdateManager.getInstance().showProgress();
    }
}
