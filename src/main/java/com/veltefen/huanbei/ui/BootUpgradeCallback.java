package com.veltefen.huanbei.ui;

import com.squareup.okhttp.Request;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.data.api.resource.LoanUpgrade;

/**
 * Offers the upgrade the server asks for; when the check fails the app starts as it is.
 */
final class BootUpgradeCallback extends CjjHttpCallback<LoanUpgrade> {
    final BootActivity activity;

    BootUpgradeCallback(BootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(LoanUpgrade response) {
        // The activity is passed as the dialog's context, and the dialog's buttons decide how boot
        // goes on.
        activity.showUpgradeDialog(response, activity);
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        // A failed check must not block start-up, so boot carries on without the upgrade.
        activity.loadConfigAndSplash();
    }
}
