package com.beldevel.data.api.request;

import android.content.Context;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;

import com.beldevel.data.UserSession;
import com.beldevel.other.Config4App;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Changes the credit account's verified (real-name) mobile to a new number proved by an SMS code:
 * POST {@code /loan/realNameMobile} with the credit session, the mobile, the code's seqNo and the code.
 */
public class RealNameBindRequest {
    private final Map<String, String> params = new HashMap<>();

    /**
     * Adds no common params; the session values are read now, so a later login does not change an
     * already built request.
     */
    public RealNameBindRequest buildParams(Context context, String mobile, String seqNo, String vcode) {
        params.put("sessionId", UserSession.getInstance().getToken());
        params.put("uid", UserSession.getInstance().getRegisterId());
        params.put("mobile", mobile);
        params.put("seqNo", seqNo);
        params.put("vcode", vcode);
        return this;
    }

    public void requestResource(Context context, CjjHttpCallback<?> callback) {
        // The URL is built from Config4App's loan root through ApiUrlBuilder.buildUrl, not from
        // ServerConfig.
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(context, Config4App.getRootUrlLoan() + "/realNameMobile"),
                new JSONObject(params).toString(), callback);
    }
}
