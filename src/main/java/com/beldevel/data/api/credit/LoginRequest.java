package com.beldevel.data.api.credit;

import android.content.Context;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ServerConfig;

import com.beldevel.bean.BeanResp4Register;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Opens a credit session with the shared login's token (request and answer): the loan server
 * answers the credit account's uid and session id.
 */
public class LoginRequest extends BeanResp4Register {
    private transient final Map<String, String> params = new HashMap<>();

    /**
     * No sessionId is sent: this call is what opens the credit session.
     */
    public LoginRequest buildParams(Context context, String loginToken, String eventId) {
        params.put("loginToken", loginToken);
        params.put("eventId", eventId);
        ApiUrlBuilder.addCommonParams(context, params);
        return this;
    }

    /**
     * The answer is the credit session (this type) for a login token; for a mobile (the login
     * and register screens send one) it is the login token the credit server issues for it.
     */
    public void requestResource(Context context, CjjHttpCallback<?> callback) {
        HttpUtil.httpPost(ServerConfig.getInstance().getUrl("/loan/tokenLogin"), new JSONObject(params).toString(), callback);
    }
}
