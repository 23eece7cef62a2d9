package com.beldevel.data.net.request;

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
 * The request of the operator (carrier) service-password reset screens: POST
 * {@code /loan/resetMobilePwd} with the credit session; the server sends the SMS code or resets
 * the password and answers with the outcome.
 */
public class RegisterRequest {
    private final Map<String, String> params = new HashMap<>();

    public RegisterRequest buildParams() {
        params.put("sessionId", UserSession.getInstance().getToken());
        params.put("uid", UserSession.getInstance().getRegisterId());
        return this;
    }

    /** The same, with the typed SMS code and new service password: the check or the reset itself. */
    public RegisterRequest buildParams(String vcode, String password) {
        params.put("vcode", vcode);
        params.put("password", password);
        return buildParams();
    }

    public void requestResource(Context context, CjjHttpCallback<?> callback) {
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(context, Config4App.getRootUrlLoan() + "/resetMobilePwd"),
                new JSONObject(params).toString(), callback);
    }
}
