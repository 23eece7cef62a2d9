package com.beldevel.data.api.resource;

import android.content.Context;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ServerConfig;

import com.beldevel.bean.BeanResp4Configs;

import java.util.HashMap;
import java.util.Map;

/**
 * The loan configuration: rates, contract links and the face SDK's access.
 */
public class LoanConfig extends BeanResp4Configs {
    private transient final Map<String, String> params = new HashMap<>();

    /**
     * Only the common params are sent: the config call reads no credit session.
     */
    public LoanConfig buildParams(Context context) {
        ApiUrlBuilder.addCommonParams(context, params);
        return this;
    }

    public void requestResource(Context context, CjjHttpCallback<LoanConfig> callback) {
        HttpUtil.httpGet(ServerConfig.getInstance().getUrl("/loan/config"), params, callback);
    }
}
