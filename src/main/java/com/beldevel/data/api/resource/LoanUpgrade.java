package com.beldevel.data.api.resource;

import android.content.Context;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.util.DensityUtils;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ServerConfig;

import com.beldevel.bean.AppLaunchInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks whether this version of the app must or may be upgraded.
 */
public class LoanUpgrade extends AppLaunchInfo {
    private transient final Map<String, String> params = new HashMap<>();

    public LoanUpgrade buildParams(Context context, String productType) {
        params.put("productType", productType);
        // versionCode is the integer build number from the package info, not the version name,
        // sent as text.
        params.put("innerAppVersion", String.valueOf(DensityUtils.getPackageInfo(context).versionCode));
        ApiUrlBuilder.addCommonParams(context, params);
        return this;
    }

    public void requestResource(Context context, CjjHttpCallback<LoanUpgrade> callback) {
        HttpUtil.httpGet(ServerConfig.getInstance().getUrl("/loan/upgrade"), params, callback);
    }
}
