package com.veltefen.huanbei.ui;

import android.content.Context;

import cn.solleza.foundation.network.CjjHttpCallback;

import com.beldevel.data.api.resource.LoanUpgradeUrl;

final class BootUpgradeUrlCallback extends CjjHttpCallback<LoanUpgradeUrl> {
    final BootActivity activity;
    final Context context;

    BootUpgradeUrlCallback(BootActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onResponse(LoanUpgradeUrl response) {
        // This is only stored. It takes effect only if it arrives before "升级" is tapped (see
        // BootUpgradeClickListener).
        activity.upgradeUrl = response.url;
    }
}
