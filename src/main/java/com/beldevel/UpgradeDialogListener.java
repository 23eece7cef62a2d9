/*
 * Positive-button handler of the upgrade dialog built in MobileApplication.updateOrNot. It
 * dismisses that dialog first, then initialises the UpdateManager singleton with the server's
 * AppLaunchInfo before asking it to show progress.
 */
package com.beldevel;

import android.content.Context;
import android.content.DialogInterface;

import com.beldevel.bean.AppLaunchInfo;

import commutils.UpdateManager;

final class UpgradeDialogListener implements DialogInterface.OnClickListener
{
    final Context context;
    final AppLaunchInfo info;

    UpgradeDialogListener(Context context, AppLaunchInfo info) {this.context = context;this.info = info;}

    @Override
    public void onClick(DialogInterface dialog, int arg1)
    {
        dialog.dismiss();
        UpdateManager.getInstance().init(context, info);
        UpdateManager.getInstance().showProgress();
    }
}
