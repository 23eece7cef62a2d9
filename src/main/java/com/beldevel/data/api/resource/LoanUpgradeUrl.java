package com.beldevel.data.api.resource;

import android.content.Context;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ServerConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks where the newest package of the app is downloaded from.
 */
public class LoanUpgradeUrl {
    /**
     * Public and not transient, so the answer fills it; the transient params map stays out.
     */
    public String url;
    private transient final Map<String, String> params = new HashMap<>();

    public LoanUpgradeUrl buildParams(Context context, String productType) {
        params.put("productType", productType);
        ApiUrlBuilder.addCommonParams(context, params);
        return this;
    }

    public void requestResource(Context context, CjjHttpCallback<LoanUpgradeUrl> callback) {
        HttpUtil.httpGet(ServerConfig.getInstance().getUrl("/loan/upgradeUrl"), params, callback);
    }
}
