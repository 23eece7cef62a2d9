package com.veltefen.huanbei.ui;

import cn.solleza.foundation.network.CjjHttpCallback;

import com.beldevel.MobileApplication;
import com.beldevel.data.api.resource.LoanConfig;

/**
 * Stores the loan config app-wide and tells the boot screen through its loaded flag that it has
 * arrived.
 */
final class BootConfigCallback extends CjjHttpCallback<LoanConfig> {
    final BootActivity activity;

    BootConfigCallback(BootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(LoanConfig config) {
        MobileApplication.setConfigs(config);
        activity.loaded = true;
    }
}
